/*
 * Collects paged results into one list without duplicates and tracks which page to ask for next.
 * pageNum starts at defaultStartPage and goes up by one each time addNewPageList adds at least one
 * new item. clear() sets it back to the start page.
 */
package avatar.movie.util;

import java.util.ArrayList;
import java.util.List;

public class MList<A> extends ArrayList<A>
{
   private static final long serialVersionUID = -9158485785071663106L;
   private int defaultStartPage;
   private int defaultPageCount;
   private int pageNum;

   public MList(int defaultStartPage)
   {
      this(defaultStartPage, GlobalValue.defaultPageCount);
   }

   public MList(int defaultStartPage, int defaultPageCount)
   {
      this.defaultStartPage = defaultStartPage;
      this.defaultPageCount = defaultPageCount;
      this.pageNum = defaultStartPage;
   }

   /**
    * 返回当前页码。<br>
    * <code>pageNum = defaultStartPage<code>,在<code>clear()</code>调用时.<br>
    * 该页码表达式再每次page请求有效的结果时累加。即 <code>pageNum++<code>
    * */
   public int getPage()
   {
      return pageNum;
   }

   /**
    * 返回开始页码
    * */
   public int getDefaultStartPage()
   {
      return defaultStartPage;
   }

   /**
    * 返回默认分页标准
    * */
   public int getDefaultPageCount()
   {
      return defaultPageCount;
   }

   /**
    * 清空数组，当前页恢复到默认开始页码
    * */
   @Override
   public void clear()
   {
      super.clear();
      pageNum = defaultStartPage;
   }

   /**
    * 将新的页面list加入当前列表。 并且把对应的页码+1
    * 
    * @return <li>1：表示此加载不是最后一页,</li>
    *         <li>2：表示此次加载后已达到最大。</li>
    *         <li>15：表示无新数据。</li>
    *         <li>16：表示无数据且无新数据。</li>
    * */
   public int addNewPageList(List<A> newL)
   {
      boolean res = false;
      if (newL != null)
      {
         for (A a : newL)
         {
            if (contains(a))
               continue;
            res = true;
            add(a);
         }
      }
      if (res)
         pageNum++;
      // The code depends on what was actually added, but the page-size test uses the incoming
      // list's size. Example with defaultPageCount 20: 12 items with any new one gives 2, and 20
      // items with any new one gives 1. Only duplicates, or a null list, gives 15, or 16 if this
      // list is still empty.
      return !res ? size() == 0 ? 16 : 15
            : newL.size() < defaultPageCount ? 2 : 1;
   }
}
