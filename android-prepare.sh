#!/bin/bash
# Unpacks the AARs' classes into target/classes and builds R.java (for com.calvitra.catalog, app.res, res and each library) and the resource APK with aapt.
set -e
T=target; rm -rf $T/aar-x $T/generated-sources/r; mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=(); PKGS=()
for a in $T/aars/*.aar; do
  d=$T/aar-x/$(basename $a .aar); mkdir -p $d; unzip -q -o $a -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*'
  [ -d $d/res ] && find $d/res -name "*.xml" -path "*values*" -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
  case $(basename $a) in com.android.support.*|android.arch.*) continue;; esac  # old support library: classes only, for Glide 3
  if [ -d $d/res ]; then RES+=(-S $d/res); p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); PKGS+=($p); fi
done
for a in $T/test-aars/*.aar; do [ -f $T/aars/$(basename $a) ] && continue; unzip -p $a classes.jar > $T/t.jar; unzip -q -o $T/t.jar -d $T/test-classes -x 'META-INF/*'; done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(IFS=:; echo "app.res:res:${PKGS[*]}") -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.calvitra.catalog
P
