#!/bin/sh
# Regenerates the <dependencies> of android-libs/pom.xml from deps.txt (dev-time; needs network for metadata).
# Skipped: Kotlin (the app pom brings kotlin-stdlib), and the groups the dependency study left out.
cd "$(dirname "$0")/.." || exit 1
python3 tools/aar-closure.py @tools/deps.txt --skip org.jetbrains.kotlin --skip org.jetbrains.compose \
  --skip org.jetbrains.skiko --skip org.jetbrains.androidx --skip io.ably --skip androidx.media3 > target-deps.xml || exit 1
python3 - <<'PY'
p = 'android-libs/pom.xml'; s = open(p).read()
a = s.index('  <dependencies>\n') + len('  <dependencies>\n'); b = s.index('  </dependencies>')
open(p, 'w').write(s[:a] + open('target-deps.xml').read() + s[b:])
PY
rm target-deps.xml
