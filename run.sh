#!/usr/bin/env bash
# Starts the app: builds it, starts the server stand-in (stubs/server) on 127.0.0.1, then runs the
# app in its host (Robolectric) from the manifest's launcher intent and prints the screen it
# reaches and the texts on it.
set -e
cd "$(dirname "$0")"
mvn -B -ntp -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@"
