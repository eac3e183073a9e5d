#!/usr/bin/env bash
# Installs the Debian packages the build and the stand-ins need where they are missing (aapt builds
# R and the resources, framework-res.apk is its -I; mariadb-server stands in for the school's
# MySQL), starts MariaDB and loads the schema (stubs/schema.sql).
set -euo pipefail
fehlt=""
command -v aapt >/dev/null || fehlt="$fehlt aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || fehlt="$fehlt android-framework-res"
command -v mysqld >/dev/null || fehlt="$fehlt mariadb-server"
if [ -n "$fehlt" ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q $fehlt
fi
mysqladmin ping >/dev/null 2>&1 || service mariadb start
mysql < "$(dirname "$0")/schema.sql"
