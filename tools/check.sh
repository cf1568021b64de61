#!/usr/bin/env bash
# Compiles the whole tree (src/main/java and stubs/) with javac into a private folder and lists the errors
# by file: a quick check while files are still out of the Maven build. OUT names the folder.
set -uo pipefail
cd "$(dirname "$0")/.."
OUT=${OUT:-/tmp/check-$$}
mkdir -p "$OUT/r" "$OUT/classes"
[ -d target/aars ] || mvn -o -q -B initialize >/dev/null
[ -f target/cp.txt ] || mvn -o -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
bash tools/android-res.sh "$OUT/r" || { echo "aapt failed"; exit 1; }
find src/main/java stubs "$OUT/r" -name '*.java' > "$OUT/srcs"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$OUT/classes" \
  -cp "target/aar-classes:$(cat target/cp.txt)" @"$OUT/srcs" > "$OUT/errors" 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error' "$OUT/errors" | wc -l
echo "errors in $OUT/errors"
