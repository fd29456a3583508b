#!/usr/bin/env bash
# Starts the stub server (dealer configs and alarm API) on this machine, then the app under
# Robolectric: ./start.sh "Riverside Motors,INVENTORY" taps those texts in turn.
set -eu
cd "$(dirname "$0")"
port=${PORT:-8765}
java stubs/server/stub/StubServer.java "$port" &
server=$!
trap 'kill $server' EXIT
until curl -s -o /dev/null "http://127.0.0.1:$port/"; do sleep 0.5; done
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dconfig.base.url="http://127.0.0.1:$port/apps/app-config/" \
    -Dalarm.api.url="http://127.0.0.1:$port/api/" -Dtap="${1:-}"
