#!/usr/bin/env bash
# Local stand-in for the app's Parse database: a throwaway PostgreSQL 15 cluster (Debian's
# postgresql) on 127.0.0.1:${PGPORT:-54329} with role and database "parse", data under $PGDIR.
# Every start begins from nothing; stubs/backend.sh calls it and seeds the data afterwards.
set -euo pipefail
PGBIN=/usr/lib/postgresql/15/bin
PGDIR=${PGDIR:-/tmp/rupiah-stubs/pg}
PGPORT=${PGPORT:-54329}
# stop a cluster left from a previous run, then start from nothing
[ -f "$PGDIR/data/postmaster.pid" ] && su postgres -s /bin/sh -c "$PGBIN/pg_ctl -D $PGDIR/data -m immediate -w stop" >/dev/null 2>&1 || true
rm -rf "$PGDIR"; mkdir -p "$PGDIR"; chown postgres:postgres "$PGDIR"
su postgres -s /bin/sh -c "$PGBIN/initdb -D $PGDIR/data -U postgres -A trust -E UTF8 --no-sync >/dev/null"
su postgres -s /bin/sh -c "$PGBIN/pg_ctl -D $PGDIR/data -l $PGDIR/log -w -o \"-p $PGPORT -k $PGDIR -c listen_addresses=127.0.0.1 -c fsync=off\" start >/dev/null"
psql -X -h 127.0.0.1 -p "$PGPORT" -U postgres -v ON_ERROR_STOP=1 -q <<SQL
CREATE ROLE parse LOGIN PASSWORD 'parse';
CREATE DATABASE parse OWNER parse;
SQL
echo "postgres up: postgres://parse:parse@127.0.0.1:$PGPORT/parse"
