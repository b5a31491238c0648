// Offerwall server stand-in: a small working replacement of the offerwall server that the app's
// ApiClient (app.offerwall.sdk.core.api) talks to. Node 20, built-in modules only, state in memory.
// register issues app id, sign key (Base64), token and user id; every other call but the local step
// config is checked against its HMAC-SHA256 signature. Tasks and each app's settings come from
// tasks.json: the home list is the hot tasks, the task list pages the others by 20 without the
// packages sent in xpkgs. A user's order for a task has the task's id and is made when its detail
// is first asked for; completing its last step (in order) completes it (status 1 running, 2 done).
// Answers are {code, data}: code 0, or 1001 bad signature, 1002 unknown session, 1003 no user, 2001 unknown aid,
// 3001 unknown order, 3002 unknown step, 3003 step done, 3004 earlier step not done.
// GET /health answers 200; GET /requests?since=N lists the API requests received after number N.
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

const { apps, tasks } = JSON.parse(fs.readFileSync(path.join(__dirname, 'tasks.json'), 'utf8'));
const users = new Map();    // aid|third_uid -> user id
const sessions = new Map(); // token -> {userId, appId, key, aid}
const orders = new Map();   // user id -> Map(task id -> {task, status, done: [step ids]})
const packages = new Map(); // user id -> uploaded package names
const reports = [];         // install and SDK reports
const log = [];             // every API request
let nextUserId = 1000;

const random = bytes => crypto.randomBytes(bytes).toString('hex');
const sign = (p, key) => crypto.createHmac('sha256', key)
  .update(Object.keys(p).filter(k => k !== 'sign').sort().map(k => k + '=' + p[k]).join('&')).digest('hex');
const page = (list, p) => {
  const size = Math.max(1, +p.page_size || 20), n = Math.max(1, +p.page || 1);
  return { list: list.slice((n - 1) * size, n * size) };
};
const stepId = (task, i) => task.id * 100 + i + 1;
const reward = task => task.steps.reduce((sum, step) => sum + step[1], 0);
const brief = task => ({ id: task.id, title: task.title, reward: reward(task) });
const record = o => ({ oid: o.task.id, title: o.task.title, reward: reward(o.task), status: o.status });
const userOrders = s => orders.get(s.userId) || orders.set(s.userId, new Map()).get(s.userId);
const report = (type, p, s) => {
  reports.push({ type, userId: s.userId, params: p });
  return reports.filter(r => r.type === type && r.userId === s.userId).length;
};

// signed calls: (params, session) -> [code, data]
const signed = {
  'sdk/install': (p, s) => [0, report('install', p, s)],
  'sdk/report': (p, s) => [0, report('sdk', p, s)],
  'sdk/packages': (p, s) => {
    packages.set(s.userId, { up: p.up, names: (p.xpkgs || '').split(',').filter(Boolean) });
    return [0, packages.get(s.userId).names.length];
  },
  'sdk/config': (p, s) => [0, apps[s.aid].config],
  'task/home': () => [0, { list: tasks.filter(t => t.hot).map(brief) }],
  'task/list': p => {
    const excluded = new Set((p.xpkgs || '').split(','));
    return [0, page(tasks.filter(t => !t.hot && !excluded.has(t.pkg)).map(brief), p)];
  },
  'task/records': (p, s) => [0, page([...userOrders(s).values()].filter(o => o.status === +p.status).reverse().map(record), p)],
  'task/detail': (p, s) => {
    const task = tasks.find(t => t.id === +p.oid);
    if (!task) return [3001];
    const mine = userOrders(s);
    if (!mine.has(task.id)) mine.set(task.id, { task, status: 1, done: [] });
    const o = mine.get(task.id);
    return [0, { ...record(o), steps: task.steps.map(([title, r], i) => ({ id: stepId(task, i), title, reward: r, done: o.done.includes(stepId(task, i)) })) }];
  },
  'task/step': (p, s) => {
    const o = userOrders(s).get(+p.oid);
    if (!o) return [3001];
    const i = o.task.steps.findIndex((step, n) => stepId(o.task, n) === +p.step_id);
    if (i < 0) return [3002];
    if (o.done.includes(+p.step_id)) return [3003];
    if (o.done.length !== i) return [3004];
    o.done.push(+p.step_id);
    if (o.done.length === o.task.steps.length) o.status = 2;
    return [0, { status: o.status }];
  },
};

// unsigned calls: params -> [code, data, user id]
const open = {
  'sdk/register': p => {
    const app = apps[p.aid];
    if (!app) return [2001];
    if (!p.third_uid) return [1003];
    const who = p.aid + '|' + p.third_uid;
    if (!users.has(who)) users.set(who, nextUserId++);
    app.appId = app.appId || random(8);
    const s = { userId: users.get(who), appId: app.appId, key: random(32), aid: p.aid }, token = random(16);
    sessions.set(token, s);
    return [0, { app_id: s.appId, sign_key: Buffer.from(s.key).toString('base64'), token, user_id: s.userId }, s.userId];
  },
  'sdk/local_step': p => apps[p.aid] ? [0, apps[p.aid].local_step] : [2001],
};

function answer(route, p) {
  if (open[route]) return open[route](p);
  const s = sessions.get(p.token);
  if (!s || s.appId !== p.app_id || String(s.userId) !== p.user_id) return [1002];
  if (p.sign !== sign(p, s.key)) return [1001, null, s.userId];
  const [code, data = null] = signed[route](p, s);
  return [code, data, s.userId];
}

const send = (res, status, body) => {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
};

http.createServer((req, res) => {
  let body = '';
  req.on('data', chunk => { body += chunk; });
  req.on('end', () => {
    const url = new URL(req.url, 'http://localhost');
    const route = url.pathname.slice(1);
    const p = Object.fromEntries(new URLSearchParams(body));
    url.searchParams.forEach((v, k) => { p[k] = v; });
    if (route === 'health') return send(res, 200, { status: 'ok' });
    if (route === 'requests') return send(res, 200, log.filter(e => e.seq > (+p.since || 0)));
    if (!open[route] && !signed[route]) return send(res, 404, { code: 404 });
    const [code, data = null, user = null] = answer(route, p);
    log.push({ seq: log.length + 1, path: route, user, code, params: p });
    send(res, 200, { code, data });
  });
}).listen(+process.env.OFFERWALL_PORT || 8086, '127.0.0.1');
