#!/bin/bash
set -e
T=target S=target/.libs
[ -f $S ] && [ -z "$(find pom.xml scripts src/*/res src/*/assets src/main/AndroidManifest.xml -newer $S 2>/dev/null)" ] && exit
rm -rf $T/aar $T/assets $T/gen && mkdir -p $T/aar $T/assets $T/gen
R= P=
for d in main test; do
  o=$T/classes; [ $d = test ] && o=$T/test-classes
  for f in $T/libs/$d/*; do
    if [ ${f##*.} = jar ]; then unzip -qo $f -d $o -x '*module-info.class'; continue; fi
    x=$T/aar/${f##*/}; x=${x%.aar}; unzip -qo $f -d $x
    for j in $x/classes.jar $x/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $o -x '*module-info.class'; done
    P+=" $(grep -o 'package="[^"]*"' $x/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
    [ -d $x/assets ] && cp -r $x/assets/. $T/assets
    [ -d $x/res ] || continue
    sed -i '/name="android:lStar"/d' $x/res/values*/*.xml 2>/dev/null || true
    aapt2 compile --dir $x/res -o $x.zip && R+=" -R $x.zip"
  done
done
for a in src/main/assets src/test/assets; do [ -d $a ] && cp -r $a/. $T/assets; done
aapt2 compile --dir src/main/res -o $T/app.zip
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --warn-manifest-validation --auto-add-overlay $R -A $T/assets --java $T/gen --extra-packages $(echo $P | tr ' ' '\n' | sort -u | paste -sd:) $T/app.zip
javac -nowarn -d $T/classes $(find $T/gen -name '*.java')
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
touch $S
