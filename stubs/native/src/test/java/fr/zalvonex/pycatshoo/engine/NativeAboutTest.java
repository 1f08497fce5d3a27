// Stand-in for the missing native engine PycatshooJava: test of About and of the format check.
package fr.zalvonex.pycatshoo.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.zalvonex.pycatshoo.swig.JPycatshooJNII;
import fr.zalvonex.pycatshoo.util.SystemUtil;

import org.junit.jupiter.api.Test;

/** The library loads with the binding; About shows its version; graphic-variant formats are checked. */
class NativeAboutTest {

	@Test
	void aboutShowsTheStandInVersion() {
		assertEquals("1.0 (stand-in engine)", JPycatshooJNII.getVersion());
		assertNull(SystemUtil.msgJNII);
	}

	@Test
	void graphicVariantFormatIsChecked() {
		assertTrue(JPycatshooJNII.checkFormat("Flow %.2f\\;%s;flow;rate"));
		assertFalse(JPycatshooJNII.checkFormat("Flow;;flow"));
	}
}
