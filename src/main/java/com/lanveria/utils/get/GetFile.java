/*
 * Reads a whole file into a string. The no-argument retrieve reads the File given at construction.
 * The path overloads resolve the name through ToteUtils.getFilePath and read its bytes. Errors are
 * printed and give an empty string.
 */
package com.lanveria.utils.get;

import com.lanveria.utils.ToteUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

@Getter(isDefault = true)
public class GetFile implements GetService{
    private File theFile = null;

    public GetFile(){

    }

    public GetFile(File file){
        theFile = file;
    }

    public String retrieve() {
        String r = "";

        if(theFile != null) {

            Scanner s;
            try {
                // The "\\Z" delimiter matches only at the end of input, so normally one token
                // holds the whole file; an empty file gives no token and r stays "".
                s = new Scanner(theFile).useDelimiter("\\Z");
                while (s.hasNext()) {
                    String line = s.next();
                    r += line;
                }
                s.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    @Override
    public String retrieve(String file) {
        return retrieve(file, String.class);
    }

    @Override
    public <T> T retrieve(String file, Class<T> type) {
        String result = "";

        if(file != null && !file.equals("")){
            String fullPath = ToteUtils.getFilePath(file);
            try {
                // A resolved path such as "/C:/dir/a.txt" has a slash before the drive letter;
                // dropping it gives "C:/dir/a.txt", which Paths.get accepts.
                if(fullPath.contains(":") && fullPath.indexOf("/") == 0){
                    fullPath = fullPath.substring(1);
                }
                // The bytes are decoded with the platform default charset.
                result = new String(Files.readAllBytes(Paths.get(fullPath)));
            } catch (Exception e) {
                System.out.println("Error getting file into a string: " + e);
                e.printStackTrace();
            }
        }

        // type.cast throws ClassCastException unless type can hold a String, such as String or
        // Object.
        return type.cast(result);
    }

    @Override
    public boolean check(Object o) throws GetException {
        return false;
    }
}
