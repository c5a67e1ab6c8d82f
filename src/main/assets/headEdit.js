/*
 * The editors' page script: draws the people in plain shapes and words on one canvas.
 * headEdit.html (one person) calls initOnePerson(a); headEdit2.html (two people) calls
 * initTwoPerson(a, b), with the objects that the editors' getParam builds ({hair: {id, color},
 * face: {id, color}, eye: {id}, ..., background: {id}, bdBubble: {id}}). Each part has
 * change<Part>(v) for person A and change<Part>B(v) for person B; colours come as '#rrggbb'.
 * The background and bubble style are shared. A tap on a person tells the app through
 * myjsobj.changePosition(0|1) and moves the halo there.
 */
var P = [], bg = 1, bubbleStyle = 1, cur = 0, halo = true;
var BG = ['#fff3d6', '#dff0ff', '#e6f7e1'];
var CLOTH = ['#4a7fd0', '#d9534f', '#5cb85c', '#f0ad4e'];
var BUBBLE = ['#ffffff', '#fff59d', '#b3e5fc'];
var HOBBY = ['音乐', '足球', '读书'];
var EXPRESS = ['', '♥', '汗', '怒'];

function pick(list, id) { return list[Math.max(0, id - 1) % list.length]; }

function person(o) {
	o = o || {};
	function id(k, d) { return o[k] && o[k].id != null ? o[k].id : d; }
	return { sexual: id('sexual', 0), hair: id('hair', 1), hairColor: o.hair && o.hair.color || '#2b1b0e',
		face: id('face', 20000), skinColor: o.face && o.face.color || '#ffe0c4', eyebrow: id('eyebrow', 1),
		eye: id('eye', 1), mouth: id('mouth', 1), nose: id('nose', 20000), feature: id('feature', 1),
		glass: id('glass', 1), cloth: id('cloth', 1), hat: id('hat', 1), hobby: id('hobby', 1),
		express: id('express', 1), bubble: false, text: '' };
}

function scene(a) {
	if (a && a.background) bg = a.background.id;
	if (a && a.bdBubble) bubbleStyle = a.bdBubble.id;
	draw();
}
function initTwoPerson(a, b) { P = [person(a), person(b)]; scene(a); }
function initOnePerson(a) { P = [person(a)]; scene(a); }

// changeHair, changeHairColor, changeFace, changeSkinColor, changeEyebrow, changeEye, changeMouth,
// changeNose, changeFeature, changeGlass, changeCloth, changeHat, changeHobby, changeExpress, and
// the same names ending in "B" for person B.
var PARTS = { Hair: 'hair', HairColor: 'hairColor', Face: 'face', SkinColor: 'skinColor',
	Eyebrow: 'eyebrow', Eye: 'eye', Mouth: 'mouth', Nose: 'nose', Feature: 'feature', Glass: 'glass',
	Cloth: 'cloth', Hat: 'hat', Hobby: 'hobby', Express: 'express' };
function set(i, key, v) { if (P[i]) { P[i][key] = v; draw(); } }
for (var k in PARTS) (function (name, key) {
	window['change' + name] = function (v) { set(0, key, v); };
	window['change' + name + 'B'] = function (v) { set(1, key, v); };
})(k, PARTS[k]);

function changeBackground(id) { bg = id; draw(); }
// A bubble style shows both people's bubbles in it.
function changeBubble(id) { bubbleStyle = id; P.forEach(function (p) { p.bubble = true; }); draw(); }
function bubbleChange(i) { if (P[i]) { P[i].bubble = true; draw(); } }
function bubbleChangeA() { bubbleChange(0); }
function bubbleChangeB() { bubbleChange(1); }
// No bubble: the person's bubble and text go, and the style goes back to the mode's own.
function cleanBubbleText(i, style) { if (P[i]) { P[i].bubble = false; P[i].text = ''; bubbleStyle = style; draw(); } }
function cleanBubbleTextA(style) { cleanBubbleText(0, style); }
function cleanBubbleTextB(style) { cleanBubbleText(1, style); }
// The text's lines are split by "&el&".
function bubbleEdit(i, text) { if (P[i]) { P[i].text = text; P[i].bubble = true; draw(); } }
function bubbleEditA(text) { bubbleEdit(0, text); }
function bubbleEditB(text) { bubbleEdit(1, text); }
function cleanHalo() { halo = false; draw(); }
function showHalo() { halo = true; draw(); }

document.addEventListener('click', function (e) {
	if (P.length < 2) return;
	cur = e.clientX < innerWidth / 2 ? 0 : 1;
	if (window.myjsobj) myjsobj.changePosition(cur);
	draw();
});
window.addEventListener('resize', function () { draw(); });

function draw() {
	var cv = document.getElementById('cv');
	if (!cv) {
		cv = document.createElement('canvas');
		cv.id = 'cv';
		cv.style.display = 'block';
		document.body.style.margin = '0';
		document.body.style.overflow = 'hidden';
		document.body.appendChild(cv);
	}
	var W = cv.width = innerWidth, H = cv.height = innerHeight, c = cv.getContext('2d');
	var S = Math.min(W, H), ox = (W - S) / 2, oy = (H - S) / 2;
	c.fillStyle = pick(BG, bg);
	c.fillRect(0, 0, W, H);
	P.forEach(function (p, i) {
		var two = P.length > 1, u = S / (two ? 100 : 75);
		drawPerson(c, p, two ? ox + S * (i ? 0.7 : 0.3) : ox + S / 2, oy + S, u, two && halo && i == cur, two, oy);
	});
}

function ellipse(c, x, y, rx, ry, fill, stroke, w) {
	c.beginPath();
	c.ellipse(x, y, rx, ry, 0, 0, 2 * Math.PI);
	if (fill) { c.fillStyle = fill; c.fill(); }
	if (stroke) { c.strokeStyle = stroke; c.lineWidth = w; c.stroke(); }
}
function line(c, pts, w, color) {
	c.beginPath();
	c.moveTo(pts[0], pts[1]);
	for (var j = 2; j < pts.length; j += 2) c.lineTo(pts[j], pts[j + 1]);
	c.lineWidth = w; c.strokeStyle = color || '#222'; c.stroke();
}
function word(c, text, x, y, size, color) {
	c.font = 'bold ' + size + 'px sans-serif'; c.textAlign = 'center'; c.textBaseline = 'middle';
	c.fillStyle = color; c.fillText(text, x, y);
}

// One person standing on y = by around x = cx, in units of u.
function drawPerson(c, p, cx, by, u, withHalo, two, top) {
	var cy = by - 46 * u, r = 11 * u, girl = p.sexual == 1;
	if (withHalo) ellipse(c, cx, (cy - r - 6 * u + by) / 2, 21 * u, (by - cy + r + 6 * u) / 2, null, '#ffc400', 1.2 * u);
	// Clothes, a skirt-like shape for a girl, with the hobby written on it.
	c.beginPath();
	c.moveTo(cx - 8 * u, cy + r); c.lineTo(cx + 8 * u, cy + r);
	c.lineTo(cx + (girl ? 20 : 15) * u, by); c.lineTo(cx - (girl ? 20 : 15) * u, by);
	c.fillStyle = pick(CLOTH, p.cloth); c.fill();
	word(c, pick(HOBBY, p.hobby), cx, by - 14 * u, 4 * u, '#ffffff');
	// Long hair behind the head: hair 3, and every girl's.
	if (girl || p.hair == 3) { c.fillStyle = p.hairColor; c.fillRect(cx - r - 2 * u, cy - 2 * u, 2 * r + 4 * u, r * 1.9); }
	// Face: 20000 round, 20001 square, 20002 long.
	if (p.face == 20001) { c.fillStyle = p.skinColor; c.fillRect(cx - r, cy - r, 2 * r, 2 * r); }
	else ellipse(c, cx, cy, r, p.face == 20002 ? r * 1.2 : r, p.skinColor);
	// Hair on top: 1 cap, 2 spikes, 3 long, 4 bun.
	c.beginPath(); c.ellipse(cx, cy - 2 * u, r + 1.5 * u, r, 0, Math.PI, 2 * Math.PI);
	c.fillStyle = p.hairColor; c.fill();
	if (p.hair == 2) for (var s = -1; s <= 1; s++) {
		c.beginPath(); c.moveTo(cx + s * 7 * u - 4 * u, cy - r); c.lineTo(cx + s * 7 * u, cy - r - 7 * u);
		c.lineTo(cx + s * 7 * u + 4 * u, cy - r); c.fill();
	}
	if (p.hair == 4) ellipse(c, cx, cy - r - 3 * u, 4 * u, 4 * u, p.hairColor);
	for (var e = -1; e <= 1; e += 2) {
		var ex = cx + e * 4.5 * u, ey = cy - u;
		// Eyebrows: 1 flat, 2 raised, 3 frowning.
		var tilt = p.eyebrow == 2 ? -1 : p.eyebrow == 3 ? 1.2 : 0;
		line(c, [ex - e * 2.5 * u, ey - 4 * u + tilt * u, ex + e * 2.5 * u, ey - 4 * u - tilt * u], (p.eyebrow == 3 ? 1.2 : 0.8) * u);
		// Eyes: 1 dots, 2 big, 3 closed, 4 tall.
		if (p.eye == 2) { ellipse(c, ex, ey, 2.2 * u, 2.2 * u, '#ffffff', '#222', 0.4 * u); ellipse(c, ex, ey, u, u, '#222'); }
		else if (p.eye == 3) line(c, [ex - 2 * u, ey, ex + 2 * u, ey], 0.8 * u);
		else ellipse(c, ex, ey, 1.2 * u, (p.eye == 4 ? 2.2 : 1.2) * u, '#222');
		// Glasses: 2 round, 3 square.
		if (p.glass == 2) ellipse(c, ex, ey, 3.3 * u, 3.3 * u, null, '#333', 0.6 * u);
		if (p.glass == 3) { c.lineWidth = 0.6 * u; c.strokeStyle = '#333'; c.strokeRect(ex - 3.3 * u, ey - 2.8 * u, 6.6 * u, 5.6 * u); }
		// Feature: 2 blush.
		if (p.feature == 2) ellipse(c, cx + e * 6.5 * u, cy + 4 * u, 2 * u, 1.2 * u, '#f48fb1');
	}
	if (p.glass > 1) line(c, [cx - 1.2 * u, cy - u, cx + 1.2 * u, cy - u], 0.6 * u, '#333');
	// Feature: 3 a mole.
	if (p.feature == 3) ellipse(c, cx + 5 * u, cy + 6 * u, 0.7 * u, 0.7 * u, '#4e342e');
	// Nose: 20000 dot, 20001 triangle, 20002 line.
	if (p.nose == 20001) line(c, [cx, cy, cx - 1.5 * u, cy + 3 * u, cx + 1.5 * u, cy + 3 * u], 0.5 * u);
	else if (p.nose == 20002) line(c, [cx, cy, cx, cy + 3 * u], 0.6 * u);
	else ellipse(c, cx, cy + 2 * u, 0.7 * u, 0.7 * u, '#8d6e63');
	// Mouth: 1 smile, 2 straight, 3 open, 4 frown.
	var my = cy + 6.5 * u;
	if (p.mouth == 2) line(c, [cx - 3 * u, my, cx + 3 * u, my], 0.7 * u, '#b71c1c');
	else if (p.mouth == 3) ellipse(c, cx, my, 1.6 * u, 1.8 * u, '#b71c1c');
	else {
		c.beginPath();
		if (p.mouth == 4) c.arc(cx, my + 3 * u, 3.5 * u, 1.2 * Math.PI, 1.8 * Math.PI);
		else c.arc(cx, my - 2 * u, 3.5 * u, 0.2 * Math.PI, 0.8 * Math.PI);
		c.lineWidth = 0.7 * u; c.strokeStyle = '#b71c1c'; c.stroke();
	}
	// Hat: 2 cap, 3 top hat.
	if (p.hat == 2) {
		c.beginPath(); c.ellipse(cx, cy - r + 2 * u, r + 1 * u, 7 * u, 0, Math.PI, 2 * Math.PI);
		c.fillStyle = '#e53935'; c.fill(); c.fillRect(cx, cy - r, r + 5 * u, 2 * u);
	}
	if (p.hat == 3) { c.fillStyle = '#212121'; c.fillRect(cx - 8 * u, cy - r - 12 * u, 16 * u, 12 * u); c.fillRect(cx - 13 * u, cy - r - u, 26 * u, 2 * u); }
	// Expression: a mark beside the head.
	if (pick(EXPRESS, p.express)) word(c, pick(EXPRESS, p.express), cx + r + 3 * u, cy - r, 6 * u, '#e53935');
	// Bubble: above the head for two people, beside it for one.
	if (p.bubble) {
		var bw = 26 * u, bh = 20 * u, bx = two ? cx - bw / 2 : cx + 12 * u, bt = Math.max(top + u, cy - 52 * u);
		c.beginPath(); c.moveTo(cx + (two ? 0 : 11) * u, cy - r - (two ? 4 : 0) * u);
		c.lineTo(bx + bw / 2 - 3 * u, bt + bh); c.lineTo(bx + bw / 2 + 3 * u, bt + bh);
		c.fillStyle = pick(BUBBLE, bubbleStyle); c.fill();
		c.fillRect(bx, bt, bw, bh);
		c.lineWidth = 0.5 * u; c.strokeStyle = '#555'; c.strokeRect(bx, bt, bw, bh);
		var lines = p.text.split('&el&');
		for (var n = 0; n < lines.length; n++)
			word(c, lines[n], bx + bw / 2, bt + bh / 2 + (n - (lines.length - 1) / 2) * 5.5 * u, 4.5 * u, '#222');
	}
}
