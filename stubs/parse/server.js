// Local stand-in for the app's Parse backend: parse-server 9 on the throwaway PostgreSQL cluster
// of stubs/pg-up.sh, with the cloud code in cloud/main.js. Listens on 127.0.0.1 only.
// Started and stopped by stubs/backend.sh.
const os = require('os');
const path = require('path');

const PORT = Number(process.env.PORT || 1337);
const HOST = '127.0.0.1';
// parse-server writes its logs here instead of ./logs
process.env.PARSE_SERVER_LOGS_FOLDER =
  process.env.PARSE_SERVER_LOGS_FOLDER || path.join(os.tmpdir(), 'rupiah-stubs', 'parse-logs');

const express = require('express');
const { ParseServer } = require('parse-server');

// appId and clientKey match src/main/res/values/settings.xml; the master key is local to stubs/.
const config = {
  appId: 'rupiahAppId',
  clientKey: 'rupiahClientKey',
  masterKey: process.env.MASTER_KEY || 'rupiahStubMasterKey',
  databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@127.0.0.1:54329/parse',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  serverURL: `http://${HOST}:${PORT}/parse`,
  logsFolder: process.env.PARSE_SERVER_LOGS_FOLDER,
  allowClientClassCreation: false,
};

(async () => {
  const t0 = Date.now();
  const server = new ParseServer(config);
  await server.start(); // connects the database, loads the cloud code
  const app = express();
  app.use('/parse', server.app);
  const http = app.listen(PORT, HOST, () => {
    console.log(`parse-server ready on http://${HOST}:${PORT}/parse in ${Date.now() - t0} ms`);
  });
  const stop = async () => { http.close(); await server.handleShutdown?.(); process.exit(0); };
  process.on('SIGTERM', stop);
  process.on('SIGINT', stop);
})().catch((e) => { console.error('START FAILED', e); process.exit(1); });
