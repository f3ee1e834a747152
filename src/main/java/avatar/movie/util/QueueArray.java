package avatar.movie.util;

/**
 * Ring buffer that keeps one slot empty, so empty (rear == front) and full (rear + 1 wraps to
 * front) differ. It holds at most size elements.
 */
public class QueueArray<A>
{
   int length;
   Object[] elements;
   int front;
   int rear;
   boolean wheOverrite;

   public QueueArray()
   {
      this(10, false);
   }

   /**
    * <li>length 设置成 size + 1</li> <li>front、rear 初始位置为0</li> <li>根据参数设置 初始化Object
    * 数组大小</li>
    * 
    * @param size
    *           初始化数组大小
    * @param whetherOverrite
    *           true:队列满时，按先进先出指定覆盖 false:表示队列满时不可添加
    * */
   public QueueArray(int size, boolean whetherOverrite)
   {
      length = size + 1;
      elements = new Object[length];
      front = 0;
      rear = 0;
      wheOverrite = whetherOverrite;
   }

   public boolean enqueue(A obj)
   {
      if ((rear + 1) % elements.length == front)
      {
         if (!wheOverrite)// 队列满且不能覆盖
            return false;
         // In overwrite mode, the oldest element is dropped by advancing front before writing.
         front = (front + 1) % length;
      }
      elements[rear] = obj;
      rear = (rear + 1) % length;
      return true;
   }

   @SuppressWarnings("unchecked")
   public A dequeue()
   {
      Object obj = null;
      if (rear == front)
         return null;// 队列为空
      else
      {
         obj = elements[front];
         front = (front + 1) % length;
      }
      return (A) obj;
   }

   /**
    * 当前队列的大小。未满尺寸
    * 
    * @return int 队列有效值个数
    * */
   public int getSize()
   {
      // Adding length keeps the result non-negative after wrap. Example: length 11, front 8, rear
      // 2 gives 5.
      return (rear - front + length) % length;
   }

   @SuppressWarnings("unchecked")
   public A getAt(int index)
   {
      Object item = null;
      // Only the queued elements count; an index at or past getSize() gives null.
      if (index < 0 || index >= getSize())
         item = null;// 不在有效位置。数组越界
      else
      {
         int pos = (front + index) % length;
         item = elements[pos];
      }
      return (A) item;
   }
}
