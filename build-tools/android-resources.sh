#!/usr/bin/env bash
# Runs in Maven's generate-sources phase. Unpacks the AARs that Maven resolved (target/aars-*.txt,
# in Maven's order), puts their classes on the compile or test class path, runs Debian's aapt for
# the app's R, each library's R and resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r" \
         "$t/generated-test-resources/com/android/tools"

IFS=':' read -r -a compile_aars < <(tr -d "\n" < "$t/aars-compile.txt"; echo) || true
IFS=':' read -r -a all_aars < <(tr -d "\n" < "$t/aars-all.txt"; echo) || true

unpack() { # aar -> its folder
  local dir="$t/aars/$(basename "$1" .aar)-$(echo "$1" | md5sum | cut -c1-8)"
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"; fi
  echo "$dir"
}
jars_into() { # aar folder, class folder
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && { unzip -q -o "$j" -x "META-INF/*" -d "$2" || [ $? -eq 11 ]; }
  done
  return 0
}

res_args=() packages=()
for aar in "${compile_aars[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar")
  jars_into "$dir" "$t/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "${all_aars[@]}"; do
  [ -n "$aar" ] || continue
  case " ${compile_aars[*]} " in *" $aar "*) continue ;; esac
  jars_into "$(unpack "$aar")" "$t/test-classes"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.ixnorex.messenger
PROPS
