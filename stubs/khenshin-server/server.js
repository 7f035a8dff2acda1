// Stand-in for the Khenshin server, used by the tests and the example. The real Khenshin server
// drives bank sites for the user and is not part of this project; this one only plays a scenario.
//
// Usage: node server.js [--port N] [--scenario FILE] [--keys FILE]
//   --port N         port on 127.0.0.1; 0 (the default) takes a free port
//   --scenario FILE  scenario to play (default: scenarios/default.json beside this file)
//   --keys FILE      JSON {"publicKey","secretKey"} in Base64; without it a new key pair is made
//
// Stdout, one JSON object per line:
//   {"event":"listening","port":<port>,"publicKey":"<Base64>"}   once, when ready
//   {"event":"client","type":"<event>","message":{...}}          each decrypted client message
//   {"event":"done"}                                             a connection played the scenario
// Errors go to stderr.
//
// Scenario file: {"corruptFirstRequest": false, "messages": [ {...}, ... ]}
//   Each entry of "messages" is the server message to send, as JSON; its "type" is also the
//   event name. An optional "delayMs" (default 200) is the pause before sending it and is removed
//   from the message. An "operationID" key is overwritten with the id that the client sent.
//   After a FORM_REQUEST the server waits for the client's FORM_RESPONSE.
//   With "corruptFirstRequest": true the first connection's OPERATION_REQUEST is encrypted for
//   another key pair, so the client cannot open it and has to reconnect with new keys.
//
// Per connection: OPERATION_REQUEST is sent, the client's OPERATION_RESPONSE awaited, then the
// scenario messages follow. Encryption is that of SecureMessage (001_khenshin): payloads are
// "Base64(nonce + secretbox(message, key)) + '.' + Base64(nonce + secretbox({"key":...}, shared))"
// with shared = box.before(clientPublicKey, serverSecretKey) and one symmetric key per peer.
'use strict';
const fs = require('fs');
const http = require('http');
const path = require('path');
const { Server } = require('socket.io');
const nacl = require('tweetnacl');

const options = { port: '0', scenario: path.join(__dirname, 'scenarios', 'default.json'), keys: null };
for (let i = 2; i < process.argv.length; i += 2) {
  const name = process.argv[i].replace(/^--/, '');
  if (!(name in options) || process.argv[i + 1] === undefined) fail(`Bad option ${process.argv[i]}`);
  options[name] = process.argv[i + 1];
}

function fail(text) {
  process.stderr.write(text + '\n');
  process.exit(1);
}
const print = (object) => process.stdout.write(JSON.stringify(object) + '\n');
const sleep = (ms) => new Promise((resolve) => setTimeout(resolve, ms));
const toBase64 = (bytes) => Buffer.from(bytes).toString('base64');
const fromBase64 = (text) => new Uint8Array(Buffer.from(text, 'base64'));
const utf8 = (text) => new Uint8Array(Buffer.from(text, 'utf8'));

/** Base64 of a fresh 24-byte nonce followed by the secretbox, as SecureMessage writes it. */
function seal(bytes, key) {
  const nonce = nacl.randomBytes(24);
  return toBase64(Buffer.concat([nonce, nacl.secretbox(bytes, nonce, key)]));
}

/** Opens what seal wrote; null if it does not open. */
function open(text, key) {
  const bytes = fromBase64(text);
  return bytes.length < 24 ? null : nacl.secretbox.open(bytes.subarray(24), bytes.subarray(0, 24), key);
}

/** One peer's encryption state: the shared key and the symmetric key, reused as SecureMessage does. */
class Peer {
  constructor(peerPublicKey, ownSecretKey) {
    this.shared = nacl.box.before(peerPublicKey, ownSecretKey);
    this.key = null; // { raw: Uint8Array, wrapped: string }
  }

  encrypt(message) {
    if (!this.key) {
      const raw = nacl.randomBytes(32);
      this.key = { raw, wrapped: seal(utf8(JSON.stringify({ key: toBase64(raw) })), this.shared) };
    }
    return seal(utf8(JSON.stringify(message)), this.key.raw) + '.' + this.key.wrapped;
  }

  decrypt(payload) {
    const parts = String(payload).split('.');
    if (parts.length !== 2) throw new Error('Payload is corrupted');
    let plain = this.key && open(parts[0], this.key.raw);
    if (!plain) { // no cached key, or a stale one: use the key carried in the payload
      const wrapped = open(parts[1], this.shared);
      if (!wrapped) throw new Error('Could not decrypt the key');
      const raw = fromBase64(JSON.parse(Buffer.from(wrapped).toString('utf8')).key);
      plain = raw.length === 32 && open(parts[0], raw);
      if (!plain) throw new Error('Could not decrypt message');
      this.key = { raw, wrapped: parts[1] };
    }
    return JSON.parse(Buffer.from(plain).toString('utf8'));
  }
}

let keyPair = nacl.box.keyPair();
let scenario;
try {
  if (options.keys) {
    const keys = JSON.parse(fs.readFileSync(options.keys, 'utf8'));
    keyPair = nacl.box.keyPair.fromSecretKey(fromBase64(keys.secretKey));
    if (toBase64(keyPair.publicKey) !== keys.publicKey) throw new Error('publicKey does not match secretKey');
  }
  scenario = JSON.parse(fs.readFileSync(options.scenario, 'utf8'));
  if (!Array.isArray(scenario.messages)) throw new Error('The scenario has no "messages" array');
} catch (error) {
  fail(`Cannot start: ${error.message}`);
}
let corruptNext = scenario.corruptFirstRequest === true;

/** Plays the scenario on one connection; ends early if the client goes away. */
async function play(socket, peer) {
  const queues = {}; // event name -> decrypted messages not yet awaited
  const waiters = {}; // event name -> resolve function of the pending wait
  let closed = false;
  const stop = new Promise((resolve) => socket.on('disconnect', () => { closed = true; resolve(null); }));
  socket.onAny((type, payload) => {
    let message;
    try {
      message = peer.decrypt(payload);
    } catch (error) {
      process.stderr.write(`Cannot decrypt client ${type}: ${error.message}\n`);
      return;
    }
    print({ event: 'client', type, message });
    if (waiters[type]) { waiters[type](message); delete waiters[type]; } else (queues[type] ||= []).push(message);
  });
  const waitFor = (type) => (queues[type] || []).length
    ? Promise.resolve(queues[type].shift())
    : Promise.race([new Promise((resolve) => { waiters[type] = resolve; }), stop]);

  const request = { type: 'OPERATION_REQUEST' };
  if (corruptNext) { // encrypted for another key pair: the client cannot open it
    corruptNext = false;
    socket.emit('OPERATION_REQUEST', new Peer(nacl.box.keyPair().publicKey, nacl.box.keyPair().secretKey).encrypt(request));
  } else {
    socket.emit('OPERATION_REQUEST', peer.encrypt(request));
  }
  const response = await waitFor('OPERATION_RESPONSE');
  if (!response) return;
  const operationId = response.operationID || response.operationDescriptor;

  for (const entry of scenario.messages) {
    const { delayMs = 200, ...message } = entry;
    await sleep(delayMs);
    if (closed) return;
    if ('operationID' in message) message.operationID = operationId;
    socket.emit(message.type, peer.encrypt(message));
    if (message.type === 'FORM_REQUEST' && !(await waitFor('FORM_RESPONSE'))) return;
  }
  print({ event: 'done' });
}

const httpServer = http.createServer();
const io = new Server(httpServer);
io.on('connection', (socket) => {
  const clientKey = fromBase64(String(socket.handshake.query.clientPublicKey || ''));
  if (clientKey.length !== 32) {
    process.stderr.write('Connection without a valid clientPublicKey, closed\n');
    socket.disconnect(true);
    return;
  }
  play(socket, new Peer(clientKey, keyPair.secretKey))
    .catch((error) => process.stderr.write(`Scenario error: ${error.stack}\n`));
});
httpServer.on('error', (error) => fail(`Server error: ${error.message}`));
httpServer.listen(Number(options.port), '127.0.0.1', () => {
  print({ event: 'listening', port: httpServer.address().port, publicKey: toBase64(keyPair.publicKey) });
});
for (const signal of ['SIGINT', 'SIGTERM']) process.on(signal, () => { io.close(); process.exit(0); });
