# Unpacks the support library's AARs onto the class paths and makes R with Debian's aapt.
set -e
cd target
rm -rf aar/x gen && mkdir -p aar/x gen classes test-classes/com/android/tools
res=() pkgs=()
for f in aar/main/*.aar aar/test/*.aar; do
  x=aar/x/$(basename "$f" .aar); unzip -qo "$f" -d "$x"
  out=classes; [[ $f == aar/test/* ]] && out=test-classes
  for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ -d "$x/res" ] && res+=(-S "$x/res")
  [ -s "$x/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J gen -F app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.example.mycompany.mytracker\n' \
  "$PWD/../src/main/AndroidManifest.xml" "$PWD/app.ap_" > test-classes/com/android/tools/test_config.properties
