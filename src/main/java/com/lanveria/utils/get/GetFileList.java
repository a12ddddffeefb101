/*
 * Resolves a name through ToteUtils.getFilePath. For a directory it returns the absolute paths of
 * its entries in one string. Otherwise it returns the resolved path, whether or not it exists.
 */
package com.lanveria.utils.get;

import com.lanveria.utils.ToteUtils;

import java.io.File;

public class GetFileList implements GetService {

    @Override
    public String retrieve(String file) {
        return retrieve(file, String.class);
    }

    @Override
    public <T> T retrieve(String file, Class<T> type)  {
        String result = "";

        if(file != null && !file.equals("")){
            String fullPath = ToteUtils.getFilePath("", file);

            try {
                File dir = new File(fullPath);
                if (dir.exists()) {
                    System.out.println("it does exist!");
                }

                if (dir.isDirectory()) {
                    System.out.println("Found a directory.");
                    // Each entry is followed by a comma, so a directory holding a and b gives
                    // "/d/a,/d/b," with a trailing comma. An empty directory gives "".
                    for (File f : dir.listFiles()) {
                        result += f.getAbsolutePath() + ",";
                    }
                } else {
                    System.out.println("not a directory.");
                    result = fullPath;
                }
            } catch (Exception e){
                System.out.println("Error listing the directory: " + e);
                e.printStackTrace();
            }
        }

        return type.cast(result);
    }

    @Override
    public boolean check(Object o) throws GetException {
        return false;
    }

}
