#!/bin/bash
# Links src/main/res and the support AARs' res with aapt, writes R for the app's
# packages, puts the AARs' classes in the build and tells Robolectric where the
# resources are. Called by Maven (generate-sources) as: resources.sh <basedir> <builddir>
set -euo pipefail
base=$1 out=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/aar-res" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
packages=com.android.core:com.qcloud.im
res=(-S "$base/src/main/res")
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar-res/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" 'res/*' AndroidManifest.xml classes.jar -d "$dir" 2>/dev/null || true
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$out/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.obtenex.app
PROPS
