#!/bin/bash
# Jetifies the support-library AARs, unpacks every AAR (classes into target/classes) and runs
# aapt over the app's and the libraries' resources: R classes and target/resources.ap_.
set -e
T=target
mkdir -p $T/classes $T/aar-x $T/generated-sources/r
JET=$(ls $T/jetifier/*.jar | tr '\n' ':')
for a in $T/jetify-in/*.aar; do
    out=$T/aar/$(basename $a .aar)-jetified.aar
    [ -f $out ] || java -cp "$JET" build/Jetify.java $a $out
done
RES=(); PKGS=()
for a in $T/aar/*.aar; do
    d=$T/aar-x/$(basename $a .aar)
    if [ ! -d $d ]; then
        mkdir -p $d && unzip -qo $a -d $d
        [ -f $d/classes.jar ] && unzip -qqo $d/classes.jar -d $T/classes -x 'META-INF/*'
        for j in $d/libs/*.jar; do [ -f $j ] && unzip -qqo $j -d $T/classes -x 'META-INF/*'; done
        # this aapt knows <item type="id"> but not the newer <id> tag
        [ -d $d/res/values ] && sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' $d/res/values/*.xml
    fi
    [ -d $d/res ] && RES+=(-S $d/res)
    PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages $(IFS=:; echo "${PKGS[*]}") $([ -d src/main/assets ] && echo -A src/main/assets) \
    -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes
for a in $T/test-aar/*.aar; do
    [ -f $a ] && unzip -p $a classes.jar > $T/test.jar && unzip -qqo $T/test.jar -d $T/test-classes -x 'META-INF/*'
done
rm -f $T/test.jar
