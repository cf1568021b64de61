#!/usr/bin/env bash
# In a private COPY of the tree: deletes the main sources that don't compile (and those that then fail), round
# after round, until the rest compiles; prints what it removed. Never run it in /work/main.
set -uo pipefail
[ "$(pwd)" = /work/main ] && { echo "not in /work/main"; exit 1; }
OUT=$(pwd)/target/prune; rm -rf "$OUT"; mkdir -p "$OUT/r"
[ -d target/aars ] || mvn -o -q -B initialize >/dev/null
[ -f target/cp.txt ] || mvn -o -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
bash tools/android-res.sh "$OUT/r" || exit 1
for round in $(seq 1 30); do
  rm -rf "$OUT/classes"; mkdir -p "$OUT/classes"
  find src/main/java stubs "$OUT/r" -name '*.java' > "$OUT/srcs"
  javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$OUT/classes" \
    -cp "target/aar-classes:$(cat target/cp.txt)" @"$OUT/srcs" > "$OUT/errors" 2>&1 && break
  bad=$(grep -oE '^[^ :]+\.java(:[0-9]+: error)' "$OUT/errors" | sed 's/:[0-9]*: error//' | sort -u)
  [ -z "$bad" ] && { cat "$OUT/errors" | head; exit 1; }
  echo "$bad" | tee -a "$OUT/removed" | xargs rm -f
done
echo "pruned $(sort -u "$OUT/removed" 2>/dev/null | wc -l) files"
