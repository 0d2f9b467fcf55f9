package com.ixneren.dbservice.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The ad config is written and read back whole; a missing file reads as empty. */
public class BookFileCheckerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writeReadAndCheck() throws Exception {
        String path = tmp.getRoot() + "/pkg/ad_id.conf";
        assertTrue(BookFileChecker.writeFile(path, "{\"a\":1}", 0));
        assertTrue(BookFileChecker.writeFile(path, "{\"b\":2}", 0));
        assertEquals("{\"b\":2}", BookFileChecker.readFile(path, "UTF-8"));
        assertTrue(BookFileChecker.checkMd5(new File(path), "1CABF324EA0A5D083F50F4DBB392FE2E"));
        assertFalse(BookFileChecker.checkMd5(new File(path), "00000000000000000000000000000000"));
        assertEquals("", BookFileChecker.readFile(tmp.getRoot() + "/none", "UTF-8"));
    }
}
