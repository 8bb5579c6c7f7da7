package api;

import Models.Story;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class whatsappApi {


    /**
     * Never returns null. A missing path or a directory that cannot be listed gives an empty
     * array, so callers can loop without checks.
     */
    public static String[] getFilesInDir(String dirPath)
    {

        File file = new File(dirPath);
        if(!file.exists())
        {
            return new String[0];
        }
        String[] names = file.list();
        // list() yields null when the path is not a readable directory
        if(names==null)
        {
            return new String[0];
        }

        return names;
    }
    public static List<Story> getItems()
    {

        String dirPath = Environment.getExternalStorageDirectory().getPath()+"/WhatsApp/Media/.Statuses";
        String[] files = getFilesInDir(dirPath);


        List<Story> items=new ArrayList<Story>();

        for (int i=0;i<files.length;i++)
        {
            // The match is a case-sensitive substring check anywhere in the name. The same
            // contains("mp4") test sets the video flag.
            if(files[i].contains("mp4") || files[i].contains("jpg"))
            {
                // The id is the lower-cased name with ".jpg" and ".mp4" removed, e.g. "ABC.jpg"
                // gives "abc". The path and the save path are both the file itself.
                items.add(new Story(files[i].toLowerCase().replace(".jpg","").replace(".mp4",""),dirPath+"/"+files[i],dirPath+"/"+files[i],files[i].contains("mp4"),"whatsappStories"));
                Log.e("tag1"," "+dirPath+"/"+files[i]);
            }
        }


        return items;


    }
    public static List<Story> getFavorites()
    {

        String dirPath = Environment.getExternalStorageDirectory().getPath()+"/whatsapp status saver";
        String[] files = getFilesInDir(dirPath);


        List<Story> items=new ArrayList<Story>();

        for (int i=0;i<files.length;i++)
        {
            // Every file in the saver folder is listed without a type filter, and the id keeps the
            // full file name.
            items.add(new Story(files[i],dirPath+"/"+files[i],dirPath+"/"+files[i],files[i].contains("mp4"),"whatsappStories"));
            Log.e("tag1"," "+dirPath+"/"+files[i]);
        }


        return items;


    }




}
