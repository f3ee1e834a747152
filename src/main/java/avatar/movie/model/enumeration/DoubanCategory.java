/*
 * Local-event categories, each with Chinese type text and an index. getCagetoryByStr maps type
 * text back to a constant.
 */
package avatar.movie.model.enumeration;

public enum DoubanCategory implements Category
{
    MusicShow("音乐/演出", 0),
    Movie("电影", 1),
    Exhibition("展览", 2);

    public static final int CategoryCount = 3;
    private int i;
    private String typeName;

    private DoubanCategory(String typeName, int index)
    {
        this.typeName = typeName;
        i = index;
    }

    public String getTypeName()
    {
        return typeName;
    }

    @Override
    public int index()
    {
        return i;
    }

    /**
     * Needs an exact match such as "电影" for Movie. Unmatched text returns null instead of a
     * default, and null input throws.
     */
    public static DoubanCategory getCagetoryByStr(String s){
        if(s.equals(MusicShow.getTypeName()))
            return MusicShow;
        else if(s.equals(Movie.getTypeName()))
            return Movie;
        else if(s.equals(Exhibition.getTypeName()))
            return Exhibition;
        else
            return null;
    }

}
