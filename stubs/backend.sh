#!/usr/bin/env bash
# Starts and stops the local stand-ins for the app's backends, all on 127.0.0.1:
#   PostgreSQL 15 on 54329 (stubs/pg-up.sh), parse-server on 1337 under /parse/ with the cloud
#   code and seed of stubs/parse/, and the offerwall stand-in on $OFFERWALL_PORT (8086) when
#   stubs/offerwall/server.js exists. PIDs and logs go to $RUN (/tmp/rupiah-stubs). Runs
#   `npm ci` in stubs/parse first when its node_modules is missing.
# Usage: bash stubs/backend.sh start | stop | run CMD...   (run: start, CMD, stop; CMD's exit code)
set -euo pipefail
STUBS=$(cd "$(dirname "$0")" && pwd)
RUN=/tmp/rupiah-stubs
PGBIN=/usr/lib/postgresql/15/bin
export PGDIR=$RUN/pg PGPORT=54329 OFFERWALL_PORT=${OFFERWALL_PORT:-8086}

stop_pid() { # name: kills the process whose PID start recorded in $RUN/name.pid
  local f=$RUN/$1.pid pid
  [ -f "$f" ] || return 0
  pid=$(cat "$f")
  if kill "$pid" 2>/dev/null; then
    for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -9 "$pid" 2>/dev/null || true
  fi
  rm -f "$f"
}

stop() {
  stop_pid offerwall
  stop_pid parse
  if [ -f "$PGDIR/data/postmaster.pid" ]; then
    su postgres -s /bin/sh -c "$PGBIN/pg_ctl -D $PGDIR/data -m immediate -w stop" >/dev/null 2>&1 || true
  fi
}

port_free() { ! (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

wait_health() { # url name log: polls the url for up to 30 s
  for _ in $(seq 150); do
    node -e "fetch('$1').then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))" && return 0
    sleep 0.2
  done
  echo "$2 did not answer $1; its log $3:" >&2; tail -20 "$3" >&2; return 1
}

start() {
  stop
  [ -d "$STUBS/parse/node_modules" ] || npm ci --prefix "$STUBS/parse" --no-audit --no-fund
  for p in $PGPORT 1337 $OFFERWALL_PORT; do port_free "$p" || { echo "port $p is in use" >&2; return 1; }; done
  mkdir -p "$RUN"
  bash "$STUBS/pg-up.sh"
  PARSE_SERVER_LOGS_FOLDER=$RUN/parse-logs nohup node "$STUBS/parse/server.js" </dev/null >"$RUN/parse.log" 2>&1 &
  echo $! >"$RUN/parse.pid"
  wait_health http://127.0.0.1:1337/parse/health parse-server "$RUN/parse.log"
  node "$STUBS/parse/seed.js"
  if [ -f "$STUBS/offerwall/server.js" ]; then
    nohup node "$STUBS/offerwall/server.js" </dev/null >"$RUN/offerwall.log" 2>&1 &
    echo $! >"$RUN/offerwall.pid"
    wait_health "http://127.0.0.1:$OFFERWALL_PORT/health" offerwall "$RUN/offerwall.log"
  fi
  echo "stand-ins up (logs in $RUN)"
}

case "${1:-}" in
  start) trap stop EXIT; start; trap - EXIT ;;
  stop) stop ;;
  run) shift; trap stop EXIT; start; "$@" ;;
  *) echo "usage: $0 start | stop | run CMD..." >&2; exit 2 ;;
esac
