#!/usr/bin/env bash
# Compiles the whole tree (src/main/java, stubs/, src/test/java with R made afresh from src/main/res)
# outside Maven, into a private folder, so that several people can check one work tree at once.
# Usage: build/check.sh [egrep pattern of files to list]  (after one `mvn -q compile`, which unpacks the AARs)
# Prints errors per file; the whole javac log is left in $CHECK_LOG (default /tmp/check-<pid>/javac.log).
set -uo pipefail
cd "$(dirname "$0")/.."
out=$(mktemp -d /tmp/check.XXXX); log=${CHECK_LOG:-$out/javac.log}
S=(-S src/main/res); P=()
for d in target/aar-x/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$pkg" ] && P+=("$pkg")
done
P+=(com.applovin.sdk com.applovin.mediation com.fenronor.sdk)
mkdir -p $out/r
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk \
   -J $out/r --extra-packages "$(IFS=:; echo "${P[*]}")" > $out/aapt.log 2>&1; then
  echo "aapt failed:"; cat $out/aapt.log; exit 1
fi
# the pom's <exclude> patterns (relative to a source root) leave files out, as in the Maven build
ex=$(sed -n 's#.*<exclude>\(.*\)</exclude>.*#\1#p' pom.xml | sed -e 's#\.#\\.#g' -e 's#\*\*#@#g' -e 's#\*#[^/]*#g' -e 's#@#.*#g' | paste -sd'|')
find src/main/java stubs src/test/java $out/r -name '*.java' 2>/dev/null | grep -vE "^(src/main/java|stubs)/(${ex:-^$})$" > $out/files
cp="target/classes:$(tr ':' '\n' < target/test-classpath.txt | grep -v '\.aar$' | paste -sd:)"
javac -J-Xmx3g -nowarn -proc:none -encoding UTF-8 -Xmaxerrs 100000 --release 17 -d $out/classes -cp "$cp" \
  -sourcepath $out/none @$out/files > $log 2>&1
echo "log: $log"
grep -E '^[^ ].*\.java:[0-9]+: error' $log | sed -E 's/:[0-9]+: error.*//' | sort | uniq -c | sort -rn | grep -E "${1:-.}" | head -${LINES_MAX:-400}
echo "errors: $(grep -cE '\.java:[0-9]+: error' $log)"
rm -rf $out/classes $out/r
