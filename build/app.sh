#!/usr/bin/env bash
# bash build/app.sh test  : builds the app and runs every test.
# bash build/app.sh start : starts the stub backend and the app's launcher screen under
#                           Robolectric, and prints each screen it reaches.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
case "${1:-test}" in
  test) mvn -B test ;;
  start) mvn -q -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false ;;
  *) echo "usage: bash build/app.sh test|start" >&2; exit 2 ;;
esac
