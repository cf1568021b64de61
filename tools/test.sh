#!/usr/bin/env bash
# Runs tests in a private copy of the tree (/tmp/run-NAME), with the files that don't compile yet left out:
#   bash tools/test.sh NAME TestClass[,OtherTest]
set -uo pipefail
name=$1; tests=$2; dst=/tmp/run-$name
mkdir -p "$dst"
rsync -a --delete --exclude target --exclude .git /work/main/ "$dst/"
cd "$dst" && sed -i '/<excludes>/,/<\/excludes>/{/<exclude>/d}' pom.xml
bash tools/prune.sh | tail -1
for i in 1 2 3 4 5; do
  mvn -o -q -B test-compile > target/tc.log 2>&1 && break
  bad=$(grep -oE 'src/test/java/[^ :]+\.java' target/tc.log | sort -u)
  [ -z "$bad" ] && { tail -40 target/tc.log; exit 1; }
  echo "test files that don't compile here: $bad"; rm -f $bad
done
mvn -o -B test -Dtest="$tests" -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -vE '^\[INFO\] (Download|Copy)|caution' | tail -60
