#!/usr/bin/env bash
# Local Virtuoso 7 host for the project: start, stop, or run a command between the two.
#   bash virtuoso/virtuoso.sh start | stop | run COMMAND...
# start installs Debian's virtuoso-opensource-7-bin when virtuoso-t is missing, starts the server
# from virtuoso/virtuoso.ini (database under target/virtuoso, server on 127.0.0.1:1111), waits for
# isql-vt and loads virtuoso/sample.ttl into the graph that config.json names.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/virtuoso
graph=http://example.org/sample

start() {
  if ! command -v virtuoso-t >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq virtuoso-opensource-7-bin >/dev/null
  fi
  mkdir -p "$dir"
  virtuoso-t +foreground +configfile virtuoso/virtuoso.ini >"$dir/stdout.log" 2>&1 &
  echo $! >"$dir/virtuoso.pid"
  for _ in $(seq 120); do
    if isql-vt 1111 dba dba exec="status();" >/dev/null 2>&1; then
      isql-vt 1111 dba dba exec="DB.DBA.TTLP(file_to_string_output('virtuoso/sample.ttl'), '', '$graph'); checkpoint;" >/dev/null
      return 0
    fi
    kill -0 "$(cat "$dir/virtuoso.pid")" 2>/dev/null || break
    sleep 1
  done
  cat "$dir/stdout.log" >&2
  return 1
}

stop() {
  [ -f "$dir/virtuoso.pid" ] || return 0
  pid=$(cat "$dir/virtuoso.pid")
  kill "$pid" 2>/dev/null || true
  while kill -0 "$pid" 2>/dev/null; do sleep 1; done
  rm -f "$dir/virtuoso.pid"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  run) shift; start; trap stop EXIT; "$@" ;;
  *) echo "usage: $0 start | stop | run COMMAND..." >&2; exit 2 ;;
esac
