#!/usr/bin/env bash
# Installs the Debian packages the build needs where they are missing (aapt builds R and the
# resources; framework-res.apk is its -I).
set -euo pipefail
fehlt=""
command -v aapt >/dev/null || fehlt="$fehlt aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || fehlt="$fehlt android-framework-res"
if [ -n "$fehlt" ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q $fehlt
fi
