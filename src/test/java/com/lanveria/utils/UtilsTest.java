/*
 * Tests the utility classes. FilterJars lists class names or resource paths under a package, from
 * a jar and from a directory on the class path. GetFile, Get and GetFileList read files from disk
 * or the class path. Insert places text relative to a location in a string or a file. Files are
 * written to a JUnit temporary directory.
 */
package com.lanveria.utils;

import com.lanveria.utils.filter.FilterJars;
import com.lanveria.utils.get.Get;
import com.lanveria.utils.get.GetFile;
import com.lanveria.utils.get.GetFileList;
import com.lanveria.utils.insert.Insert;
import com.lanveria.utils.insert.InsertLocationException;
import com.lanveria.utils.insert.InsertService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

public class UtilsTest {

    /**
     * JUnit supplies a fresh directory for each test.
     */
    @TempDir
    Path dir;

    @Test
    public void filterJarsListsClassNamesOfAPackageInAJar() {
        // The package is read from a jar on the test class path, and names in its processor
        // subpackage are included.
        ArrayList<String> names = new FilterJars("org.atteo.classindex").filter();
        assertTrue(names.contains("org.atteo.classindex.ClassIndex"));
        assertTrue(names.contains("org.atteo.classindex.processor.ClassIndexProcessor"));
        assertTrue(names.stream().allMatch(name -> name.startsWith("org.atteo.classindex.")));
    }

    @Test
    public void filterJarsListsClassNamesOfAPackageInADirectory() {
        // This package is read from the project's compiled class directory, not from a jar.
        ArrayList<String> names = new FilterJars("com.lanveria.utils.filter").filter();
        assertTrue(names.contains("com.lanveria.utils.filter.FilterJars"));
        assertTrue(names.stream().allMatch(name -> name.startsWith("com.lanveria.utils.filter.")));
    }

    @Test
    public void filterJarsNarrowsOnTextAndListsFiles() {
        FilterJars filter = new FilterJars("org.atteo.classindex");
        // on narrows the list to names containing "Processor". Three entries remain, all sharing
        // the ClassIndexProcessor prefix.
        filter.on("Processor");
        ArrayList<String> names = filter.filter();
        assertEquals(3, names.size());
        assertTrue(names.stream().allMatch(name -> name.startsWith("org.atteo.classindex.processor.ClassIndexProcessor")));
        // filterFiles returns slash paths with a leading "/", and subdirectories such as processor
        // appear as entries of their own.
        ArrayList<String> files = new FilterJars("org.atteo.classindex").filterFiles();
        assertTrue(files.contains("/org/atteo/classindex/ClassIndex.class"));
        assertTrue(files.contains("/org/atteo/classindex/processor"));
    }

    @Test
    public void getReadsFilesFromDiskAndClassPath() throws Exception {
        Path file = Files.write(dir.resolve("a.txt"), "alpha\nbeta".getBytes());
        Files.write(dir.resolve("b.txt"), "b".getBytes());
        assertEquals("alpha\nbeta", new GetFile().retrieve(file.toString()));
        assertEquals("alpha\nbeta", new GetFile(file.toFile()).retrieve());
        // This name is not a disk path, so the text comes from a class path resource.
        assertTrue(new GetFile().retrieve("tote-source.properties").contains("USER=fileUser"));
        assertEquals("alpha\nbeta", new Get("any").retrieve(file.toString()));
        // The result is one string in which each path is followed by a comma.
        String list = new GetFileList().retrieve(dir.toString());
        assertTrue(list.contains(file.toString() + ","));
        assertTrue(list.contains(dir.resolve("b.txt") + ","));
    }

    @Test
    public void insertAtEachLocation() throws Exception {
        // A single InsertService is reused, so the value, location and flags set by each step
        // carry into the following asserts.
        InsertService insert = new Insert().into("Hello world");
        assertEquals("Hello big world", insert.value("text", "big ").before("world").insert());
        assertEquals("Hello there world", insert.value("text", " there").after("Hello").insert());
        assertEquals("Hello moonworld", insert.value("text", "moon").in("world").insert(false));
        // With replaceExisting on, the location text "world" is replaced by the value instead of
        // kept.
        assertEquals("Hello moon", insert.replaceExisting(true).insert(false));
        // After resetLocation no location is set, so the value is added at the end.
        assertEquals("Hello world!", insert.resetLocation().value("text", "!").insert());
        assertEquals("Hello world42", insert.value("number", 42).append().insert());
        // A bare insert after the others yields the untouched original text.
        assertEquals("Hello world", insert.insert());
        File file = Files.write(dir.resolve("c.txt"), "a=1".getBytes()).toFile();
        // into also accepts a file path, and that file's content is used as the original.
        assertEquals("a=1\nb=2", new Insert().into(file.getPath()).value("text", "\nb=2").append().insert());
    }

    @Test
    public void insertWithoutLocationOrOriginalThrows() {
        // Each call throws: a location absent from the text, an insert with no into, and an append
        // with no into.
        assertThrows(InsertLocationException.class, () -> new Insert().into("Hello").before("world"));
        assertThrows(InsertLocationException.class, () -> new Insert().value("text", "x").insert());
        assertThrows(InsertLocationException.class, () -> new Insert().append());
    }
}
