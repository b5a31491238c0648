// Local stand-in for the cloud code of the app's Parse backend, written from the app's two calls:
// scratch_claim (Activity/ClaimBottomSheet) and redeem_v2 (Reward/RewardFragment). Rows name their
// user by the objectId string in "User". Writes use the master key, as clients may not write
// these classes.
const M = { useMasterKey: true };

// The calling user's untaken card sid is taken, its coins credited and the user's Scratch_Card
// count lowered by one: ["success", coins].
// An unknown or foreign card answers ["invalid"], a taken one ["taken"], a txid seen before ["used"].
Parse.Cloud.define('scratch_claim', async (request) => {
  const { txid, sid } = request.params;
  const user = request.user;
  if (typeof txid !== 'string' || !txid || typeof sid !== 'string') return ['invalid'];
  const card = await new Parse.Query('Scratch_Card').equalTo('objectId', sid).equalTo('User', user.id).first(M);
  if (!card) return ['invalid'];
  if (card.get('Taken')) return ['taken'];
  if (await new Parse.Query('Coin_History').equalTo('txid', txid).first(M)) return ['used'];
  const coins = card.get('Coin');
  card.set('Taken', true);
  await card.save(null, M);
  await new Parse.Object('Coin_History').save({ User: user.id, Name: 'Scratch card', Coin: coins, txid }, M);
  user.increment('coin', coins);
  user.increment('Scratch_Card', -1);
  await user.save(null, M);
  return ['success', coins];
}, { requireUser: true });

// Decides a redeem from the calling user's stored fields, in this order: ["block"], ["acc"] for an
// account that is not 8-13 digits, ["less", minimum] (min_withdraw_new until the first redeem, then
// min_withdraw), ["daily_limit"] when a Gift was made today, else ["success"] for
// min(coin, max_withdraw): a Pending Gift, a negative Coin_History row, coin lowered, redeem + 1.
Parse.Cloud.define('redeem_v2', async (request) => {
  const { account, game } = request.params;
  const user = await new Parse.Query(Parse.User).get(request.user.id, M);
  if (user.get('block') === true) return ['block'];
  if (!/^[0-9]{8,13}$/.test(String(account))) return ['acc'];
  const coin = user.get('coin') || 0;
  const min = Math.trunc(user.get(user.get('redeem') ? 'min_withdraw' : 'min_withdraw_new') || 0);
  if (coin < min) return ['less', min];
  const today = new Date();
  today.setHours(0, 0, 0, 0);
  if (await new Parse.Query('Gift').equalTo('User', user.id).greaterThanOrEqualTo('createdAt', today).first(M)) {
    return ['daily_limit'];
  }
  const amount = Math.min(coin, user.get('max_withdraw') || 0);
  await new Parse.Object('Gift').save({
    User: user.id, Name: `${game} Rp${amount}`, Account: String(account), Game: game, Status: 'Pending', Coin: amount,
  }, M);
  await new Parse.Object('Coin_History').save({ User: user.id, Name: `Redeem ${game}`, Coin: -amount }, M);
  user.increment('coin', -amount);
  user.increment('redeem');
  await user.save(null, M);
  return ['success'];
}, { requireUser: true });
