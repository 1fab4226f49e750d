#!/usr/bin/env bash
# Unpacks the copied libraries: the classes of each AAR (and each plain jar) into target/classes,
# each AAR's res/ and manifest under target/aar/<name>/ for the app's aapt2 step.
set -euo pipefail
cd target
mkdir -p classes aar done
for f in aars/*; do
  name=$(basename "$f")
  [ -f "done/$name" ] && continue
  case "$f" in
    *.aar)
      n=${name%.aar}
      mkdir -p "aar/$n"
      unzip -qo "$f" -d "aar/$n"
      if [ -f "aar/$n/classes.jar" ]; then unzip -qo "aar/$n/classes.jar" -d classes; fi
      ;;
    *.jar)
      unzip -qo "$f" -d classes ;;
  esac
  touch "done/$name"
done
rm -rf classes/META-INF/*.SF classes/META-INF/*.RSA classes/META-INF/*.DSA classes/META-INF/versions classes/module-info.class
