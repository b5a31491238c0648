// Local stand-in data for the app's Parse backend: run by stubs/backend.sh after parse-server
// answers, on an empty database. Creates the classes the app reads (Scratch_Card, Coin_History,
// Gift, and Bug for Utils.bug) with their permissions, and these users (password in brackets;
// every user also holds name, country "ID", playtime true, liveq false, Scratch_Card = untaken
// cards, and min_withdraw_new 5000 / min_withdraw 10000 / max_withdraw 10000 unless noted):
//   demo     (demo1234)     coin 12500, redeem 1; cards 500 (taken), 50, 100, 250; coin history
//                           of 7 rows on 1-3, 14 and 21 Apr 2025; gifts Pending, Paid (code, pin),
//                           Rejected and Refund (with notes) on 3 Apr, 22, 11 and 1 Mar 2025
//   empty    (empty1234)    coin 0, no rows
//   claimer  (claimer1234)  coin 0; cards 500 and 300, both untaken
//   redeemer (redeemer1234) coin 15000, redeem 0 (a redeem succeeds, capped at 10000)
//   blocked  (blocked1234)  coin 20000, block true
//   poor     (poor1234)     coin 100, min_withdraw 20000, redeem 0
//   limited  (limited1234)  coin 8000; a Pending gift made today (a redeem hits the daily limit)
//   rotator  (rotator1234)  coin 6000; card 200, untaken (a claim and a redeem while the screen
//                           is recreated)
const { execFileSync } = require('child_process');

const BASE = `http://127.0.0.1:${process.env.PORT || 1337}/parse`;
const DATABASE_URI = process.env.DATABASE_URI || 'postgres://parse:parse@127.0.0.1:54329/parse';
const HEADERS = {
  'X-Parse-Application-Id': 'rupiahAppId',
  'X-Parse-Master-Key': process.env.MASTER_KEY || 'rupiahStubMasterKey',
  'Content-Type': 'application/json',
};

async function call(method, path, body) {
  const res = await fetch(BASE + path, { method, headers: HEADERS, body: body && JSON.stringify(body) });
  const json = await res.json();
  if (!res.ok) throw new Error(`${method} ${path}: ${res.status} ${JSON.stringify(json)}`);
  return json;
}

// Signed-in clients may find and get rows; only the cloud code (master key) writes them, except
// bug reports, which anyone may create.
const signedIn = { requiresAuthentication: true };
const readable = { find: signedIn, get: signedIn, count: signedIn, create: {}, update: {}, delete: {}, addField: {} };
const CLASSES = {
  Scratch_Card: [{ User: 'String', Coin: 'Number', Taken: 'Boolean' }, readable],
  Coin_History: [{ User: 'String', Name: 'String', Coin: 'Number', txid: 'String' }, readable],
  Gift: [{
    User: 'String', Name: 'String', Account: 'String', Game: 'String', Status: 'String', Coin: 'Number',
    Code: 'String', Pin: 'String', Acc_Req: 'Boolean', note: 'String',
  }, readable],
  Bug: [{ User: 'String', Place: 'String', Message: 'String' }, { ...readable, create: { '*': true } }],
};

const dated = []; // [class, objectId, ISO date]: createdAt set afterwards in the database

async function row(className, fields, at) {
  const { objectId } = await call('POST', `/classes/${className}`, fields);
  if (at) dated.push([className, objectId, at]);
  return objectId;
}

async function user(username, fields) {
  const { objectId } = await call('POST', '/users', {
    username, password: `${username}1234`, name: username[0].toUpperCase() + username.slice(1) + ' User',
    country: 'ID', coin: 0, Scratch_Card: 0, playtime: true, liveq: false, redeem: 0,
    min_withdraw_new: 5000, min_withdraw: 10000, max_withdraw: 10000, ...fields,
  });
  return objectId;
}

const card = (User, Coin, Taken = false) => row('Scratch_Card', { User, Coin, Taken });

(async () => {
  for (const [name, [fields, classLevelPermissions]] of Object.entries(CLASSES)) {
    const schema = Object.fromEntries(Object.entries(fields).map(([f, type]) => [f, { type }]));
    await call('POST', `/schemas/${name}`, { className: name, fields: schema, classLevelPermissions });
  }

  const demo = await user('demo', { coin: 12500, Scratch_Card: 3, redeem: 1 });
  await card(demo, 500, true);
  for (const coin of [50, 100, 250]) await card(demo, coin);
  for (const [Name, Coin, at] of [
    ['Task offer', 12000, '2025-04-01T10:00:00Z'],
    ['Scratch card', 200, '2025-04-01T12:00:00Z'],
    ['Invite bonus', 1000, '2025-04-02T10:00:00Z'],
    ['Survey', 1500, '2025-04-02T13:00:00Z'],
    ['Redeem Dana', -5000, '2025-04-03T11:00:00Z'],
    ['Scratch card', 500, '2025-04-14T10:00:00Z'],
    ['Task offer', 2300, '2025-04-21T13:00:00Z'],
  ]) await row('Coin_History', { User: demo, Name, Coin }, at);
  const gift = (Game, Coin, Status, extra, at) =>
    row('Gift', { User: demo, Name: `${Game} Rp${Coin}`, Account: '081234567890', Game, Status, Coin, ...extra }, at);
  await gift('Shopee', 5000, 'Refund', { note: 'Coins returned to your balance' }, '2025-03-01T12:00:00Z');
  await gift('OVO', 5000, 'Rejected', { note: 'The account number is not registered' }, '2025-03-11T12:00:00Z');
  await gift('Gopay', 10000, 'Paid', { Code: 'GP-7731-0042', Pin: '4410', Acc_Req: true }, '2025-03-22T12:00:00Z');
  await gift('Dana', 5000, 'Pending', {}, '2025-04-03T11:00:00Z');

  await user('empty');
  const claimer = await user('claimer', { Scratch_Card: 2 });
  await card(claimer, 500);
  await card(claimer, 300);
  await user('redeemer', { coin: 15000 });
  await user('blocked', { coin: 20000, block: true });
  await user('poor', { coin: 100, min_withdraw: 20000 });
  const limited = await user('limited', { coin: 8000 });
  await row('Gift', { User: limited, Name: 'OVO Rp5000', Account: '081200000001', Game: 'OVO', Status: 'Pending', Coin: 5000 });
  await card(await user('rotator', { coin: 6000, Scratch_Card: 1 }), 200);

  // psql variables keep the values out of the SQL text
  const args = ['-X', '-q', '-v', 'ON_ERROR_STOP=1', DATABASE_URI];
  const sql = dated.map(([className, id, at], i) => {
    args.push('-v', `id${i}=${id}`, '-v', `at${i}=${at}`);
    return `UPDATE "${className}" SET "createdAt" = :'at${i}', "updatedAt" = :'at${i}' WHERE "objectId" = :'id${i}';`;
  }).join('\n');
  execFileSync('psql', args, { input: sql, stdio: ['pipe', 'inherit', 'inherit'] });
  console.log('seeded users demo, empty, claimer, redeemer, blocked, poor, limited, rotator');
})().catch((e) => { console.error('SEED FAILED', e); process.exit(1); });
