#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
#
#  1. unpacks every AAR; the content of its classes.jar and libs/*.jar goes into CLASSES_DIR
#     (target/classes, which is on every compile and test class path);
#  2. compiles the app's res/ together with the res/ of every AAR against the API-29
#     framework-res.apk of Debian's android-framework-res, with Debian's aapt2;
#  3. writes R.java for the app package (aapt) and for every library package that has an R.txt
#     (library-r.awk: only the library's own symbols, with the final ids), the binary resource apk
#     (resources.ap_) for Robolectric, R.txt, and the merged assets.
#
# usage: aapt-package.sh AAR_FILES_DIR CLASSES_DIR APP_RES_DIR MANIFEST APP_ASSETS_DIR OUT_DIR [STABLE_IDS]
#   AAR_FILES_DIR  the .aar files (maven-dependency-plugin copy-dependencies, includeTypes=aar)
#   STABLE_IDS     aapt2 only: "pkg:type/name = 0x7fTTEEEE" lines; those resources get exactly those ids
# env: EXTRA_RES=dir:dir   res folders of the stand-in libraries in stubs/
#      EXTRA_PACKAGES=a.b:c.d  in-app packages (former library modules) that use their own R
#                              without a hand-written one: they get a full copy of the app R
#      FRAMEWORK_RES (default /usr/share/android-framework-res/framework-res.apk)
set -euo pipefail
AARFILES=$1; CLASSES=$2; APPRES=$3; MANIFEST=$4; APPASSETS=$5; OUT=$6; STABLE_IDS=${7:-}
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}
EXTRA_RES=${EXTRA_RES:-}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for t in aapt2 unzip; do
  command -v "$t" >/dev/null || { echo "$t missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FW" ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }

AARS="$OUT/aars"
rm -rf "$AARS" "$OUT/aar-res" "$OUT/flat" "$OUT/r-src" "$OUT/merged-assets"
mkdir -p "$AARS" "$OUT/aar-res" "$OUT/flat" "$OUT/r-src" "$OUT/merged-assets" "$CLASSES"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

HERE=$(cd "$(dirname "$0")" && pwd)
LIBRES=(); declare -A LIB_RTXT=()
for f in "$AARFILES"/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar); d="$AARS/$n"; mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    # module-info.class in target/classes would make javac treat the app as a named module
    unzip -qo "$j" -d "$CLASSES" -x 'module-info.class' 'META-INF/versions/*' >/dev/null 2>&1
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$OUT/merged-assets/"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  if [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then
    LIB_RTXT[$pkg]="${LIB_RTXT[$pkg]:-} $d/R.txt"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  dst="$OUT/aar-res/$n"; mkdir -p "$dst"
  for c in "$d"/res/*/; do
    c=${c%/}
    # API 31+ resources name framework resources (android:color/system_*, android:attr/lStar)
    # that the API-29 framework-res.apk does not have
    [[ "$(basename "$c")" =~ -v(3[1-9]|[4-9][0-9])(-|$) ]] && continue
    cp -r "$c" "$dst/"
  done
  LIBRES+=("$dst")
done
[ -d "$APPASSETS" ] && cp -r "$APPASSETS/." "$OUT/merged-assets/"

OVERLAYS=()
for r in "${LIBRES[@]}"; do
  aapt2 compile --dir "$r" -o "$OUT/flat/$(basename "$r").zip"
  OVERLAYS+=(-R "$OUT/flat/$(basename "$r").zip")
done
# stand-in libraries' res (EXTRA_RES, colon-separated), before the app so the app wins
IFS=: read -ra XRES <<< "$EXTRA_RES"
for r in "${XRES[@]}"; do
  [ -d "$r" ] && [ -n "$(ls -A "$r")" ] || continue
  n=extra-$(echo "$r" | md5sum | cut -c1-8)
  aapt2 compile --dir "$r" -o "$OUT/flat/$n.zip"
  OVERLAYS+=(-R "$OUT/flat/$n.zip")
done
aapt2 compile --dir "$APPRES" -o "$OUT/flat/app.zip"
# -R overlays: the LAST one wins, so the app comes last
set -x
aapt2 link -o "$OUT/resources.ap_" -I "$FW" --manifest "$MANIFEST" --auto-add-overlay \
  "${OVERLAYS[@]}" -R "$OUT/flat/app.zip" -A "$OUT/merged-assets" \
  --java "$OUT/r-src" --output-text-symbols "$OUT/R.txt" \
  ${EXTRA_PACKAGES:+--extra-packages "$EXTRA_PACKAGES"} ${STABLE_IDS:+--stable-ids "$STABLE_IDS"}
{ set +x; } 2>/dev/null
# aapt2 silently skips a stable id whose resource is not defined: fail here instead
if [ -n "$STABLE_IDS" ]; then
  awk 'FNR == NR { split($1, a, ":"); split(a[2], b, "/"); want[b[1] " " b[2]] = tolower($3); next }
       ($2 " " $3) in want { got[$2 " " $3] = tolower($4) }
       END { for (k in want) {
               g = (k in got) ? got[k] : "no such resource"
               if (g != want[k]) { printf "stable id not honoured: %s wanted %s, got %s\n", k, want[k], g > "/dev/stderr"; bad = 1 } }
             exit bad }' "$STABLE_IDS" "$OUT/R.txt"
fi

# R classes of the libraries: their own R.txt symbols, values from the final R.txt
for pkg in "${!LIB_RTXT[@]}"; do
  # an extra package already has the full R (e.g. a stand-in for a library whose AAR is gone)
  [[ ":$EXTRA_PACKAGES:" == *":$pkg:"* ]] && continue
  dir="$OUT/r-src/${pkg//.//}"; mkdir -p "$dir"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" -f "$HERE/library-r.awk" "$OUT/R.txt" ${LIB_RTXT[$pkg]} > "$dir/R.java"
done
echo "aapt-package: ${#LIBRES[@]} AAR res dirs, R.java for $APP_PKG and ${#LIB_RTXT[@]} library packages"
