#!/usr/bin/env bash
# Builds the app and runs its tests on a clean checkout: installs what is missing (Debian packages),
# starts the stand-in server on 127.0.0.1:8089 with a fresh database, then runs Maven.
set -eu
cd "$(dirname "$0")"
need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f /usr/share/android-framework-res/framework-res.apk ] || need="$need android-framework-res"
command -v php >/dev/null || need="$need php-cli"
php -m 2>/dev/null | grep -qi pdo_sqlite || need="$need php-sqlite3"
if [ -n "$need" ]; then
    apt-get update -qq && apt-get install -y -qq $need
fi
rm -rf stubs/server/data
php -d upload_max_filesize=32M -d post_max_size=256M -S 127.0.0.1:8089 -t stubs/server >/tmp/peldevel-server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for i in $(seq 50); do
    (echo > /dev/tcp/127.0.0.1/8089) 2>/dev/null && break
    sleep 0.1
done
mvn -B clean test "$@"
