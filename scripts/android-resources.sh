#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar/{main,test}: puts each
# AAR's classes on the class path (main into target/classes, test-only into target/test-classes),
# compiles the app's resources with the AARs' by aapt into target/resources.ap_, writes R for the
# app and each library package, and points Robolectric at the .ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=(); pkgs=()
for scope in main test; do
  classes=$t/classes; [ $scope = test ] && classes=$t/test-classes
  mkdir -p "$classes"
  for aar in "$t"/aar/$scope/*.aar; do
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar" && rm -rf META-INF)
    if [ $scope = main ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
  done
done
gen=$t/generated-sources/r
mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$gen" -F "$t/resources.ap_"
config=$t/test-classes/com/android/tools
mkdir -p "$config"
echo "android_resource_apk=$t/resources.ap_" > "$config/test_config.properties"
