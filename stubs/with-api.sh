#!/usr/bin/env bash
# Runs the given command with the API replacement (stubs/api) answering on 127.0.0.1:443,
# starting it unless it is already up, and stops it afterwards.
cd "$(dirname "$0")/.."
up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
if ! up; then
  java stubs/api/ApiServer.java > /tmp/api-server.log 2>&1 &
  server=$!
  # The server is gone once the command is: a run right after this one starts its own.
  trap 'kill $server 2>/dev/null; wait $server' EXIT
  for _ in $(seq 100); do up && break; sleep 0.2; done
fi
"$@"
