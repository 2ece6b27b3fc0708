#!/bin/bash
# Makes what the Android build tools would: unpacks the AARs (classes into target/classes, res/ to aapt),
# builds the two asset databases from src/main/db/comanda.sql, runs Debian's aapt 1 to make R and the resource
# package, and writes Robolectric's test_config.properties. Called by the pom in generate-sources.
set -euo pipefail
T="$1"; FW="$2"; ROOT="$(pwd)"
mkdir -p "$T/aars" "$T/classes" "$T/assets" "$T/generated-sources/r" "$T/robolectric-config/com/android/tools"

RES=(-S "$ROOT/src/main/res"); PKGS=()
for aar in "$T"/aar/*.aar; do
  d="$T/aars/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$T/classes"
    # aapt 1 refuses <id name="x"/> in values: write it as an item
    [ -d "$d/res/values" ] && sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

rm -f "$T"/assets/*.db
[ -d "$ROOT/src/main/assets" ] && cp -r "$ROOT"/src/main/assets/. "$T/assets/"
sqlite3 "$T/assets/db_comanda_x-pt.db" < "$ROOT/src/main/db/comanda.sql"
sqlite3 "$T/assets/db_comanda-pt.db" < "$ROOT/src/main/db/comanda.sql"
sqlite3 "$T/assets/db_comanda-pt.db" "UPDATE parametros SET multi_usuario = 1;"

aapt package -f -m -J "$T/generated-sources/r" -M "$ROOT/src/main/AndroidManifest.xml" "${RES[@]}" \
  -A "$T/assets" --auto-add-overlay --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -I "$FW" -F "$T/app.ap_"

cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=br.com.alnerel.comanda_bar_cliente
PROPS
