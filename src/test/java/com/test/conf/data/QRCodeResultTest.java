/*
 * Sends a Position through QRCodeResult.genQRCode and back through parseQRCode, checking that
 * every field survives and that text which is not such a code gives null.
 */
package com.test.conf.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.test.conf.db.data.Position;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRCodeResultTest {
	@Test
	public void parsesTheCodeOfAPositionAndRejectsOtherText() {
		Position position = new Position();
		position.pid = 3;
		position.fpid = 1;
		position.x = 200.5;
		position.y = 150;
		position.name = "Hall A";
		position.type = Position.TYPE_ROOM;
		// genQRCode's output goes straight into parseQRCode, so the two must agree on field names.
		// The name also lands in the datas map.
		QRCodeResult result = QRCodeResult.parseQRCode(QRCodeResult.genQRCode(position));
		assertEquals(3, result.position.pid);
		assertEquals(1, result.position.fpid);
		assertEquals(200.5, result.position.x, 0);
		assertEquals(150, result.position.y, 0);
		assertEquals("Hall A", result.position.name);
		assertEquals(Position.TYPE_ROOM, result.position.type);
		// No rid was encoded, so rid takes the default of -1.
		assertEquals(-1, result.rid);
		assertEquals("Hall A", result.datas.get("name"));

		// JSON holding only rid still parses. The position exists but is unfilled: pid is -1 and
		// name is null.
		QRCodeResult empty = QRCodeResult.parseQRCode("{\"rid\":2}");
		assertEquals(-1, empty.position.pid);
		assertNull(empty.position.name);
		assertEquals(2, empty.rid);

		// Non-JSON text and null both give null rather than an exception.
		assertNull(QRCodeResult.parseQRCode("http://example.org/not-a-position"));
		assertNull(QRCodeResult.parseQRCode(null));
	}
}
