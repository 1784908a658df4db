/*
 * Checks how PoolModel groups 'pool.field' lines into pools, with each recognised field holding a
 * list of PoolEntry objects. An edited entry prints as its key=value line. A key whose field is
 * not a pool field gives null from createPoolEntry.
 */
package com.obbenor.mesa.studio.editors.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PoolModelTest {

	@Test
	void poolLinesGroupByPoolAndAnEditedFieldWritesItsLine() {
		PoolModel model = new PoolModel();
		PoolEntry url = model.createPoolEntry("gisPool.url", "jdbc:mysql://localhost:3306/gis");
		model.createPoolEntry("gisPool.testOnReserveQuery", "SELECT 1");
		// A pool added without entries still counts as a pool, which is why getPools still lists
		// it after gisPool is deleted.
		model.addPool("newPool");

		Map<?, ?> pool = model.getPool("gisPool");
		assertEquals(List.of(url), pool.get(PoolModel.URL));
		assertNull(pool.get(PoolModel.TOR));
		url.setValue("jdbc:mysql://localhost:3307/gis");
		assertEquals("gisPool.url=jdbc:mysql://localhost:3307/gis", url.toString());

		model.deletePool("gisPool");
		assertArrayEquals(new Object[] {"newPool"}, model.getPools());
	}

	@Test
	void repeatedKeysStayApartAndOtherKeysAreNoPoolField() {
		PoolModel model = new PoolModel();
		model.createPoolEntry("p.user", "a");
		model.createPoolEntry("p.user", "b");

		assertEquals(2, ((List<?>) model.getPool("p").get(PoolModel.USER)).size());
		assertNull(model.createPoolEntry("mail.host", "localhost"));
	}
}
