#!/bin/bash
# Unzips the AARs that Maven copied to target/aar (their classes into target/classes, the test
# ones into target/test-classes) and makes R.java and the resource apk with aapt.
# Called by the build (pom.xml, generate-sources) with the path of framework-res.apk.
set -e
framework=$1
res_args=()
for scope in main test; do
    classes=target/classes
    if [ $scope = test ]; then classes=target/test-classes; fi
    mkdir -p $classes
    for aar in target/aar/$scope/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $classes -x 'META-INF/*'; fi
        if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    done
done
mkdir -p target/generated-sources/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages android.support.v7.appcompat:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.compat:com.github.jinatonic.confetti \
    -A src/main/assets -I "$framework" -J target/generated-sources/aapt -F target/resources.ap_
