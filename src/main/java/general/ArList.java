package general;

import java.util.ArrayList;

/**
 * Wraps an ArrayList with a size cap; elements offered past the cap are dropped and a "+" is
 * printed instead.
 */
public class ArList<E> {

    ArrayList<E> list;
    int ComparisonValue=0;
    public ArList()
    {
        list = new ArrayList<E>();
    }
    

    public void SetComparisonValue(int Value)
    {
        ComparisonValue=Value;
    }

	public int GetComparisonValue()
    {
    	return ComparisonValue;
    }
    
    // Drops the element when the list is already above the comparison value
    public void addMore(E e)
    {
        
        // The check is strict, so with a comparison value of 0 the list still accepts one element
        // before dropping begins.
        if(list.size() > GetComparisonValue())
        {
            System.out.print("+");
        }
        else
           list.add(e);
    }
    
    // Drops the element when the list already holds more than 100 entries
    public void add(E e)
    {
        // Strict comparison lets the list grow to 101 entries before further adds are dropped.
        if(list.size() > 100)
        {
            System.out.print("+");
        }
        else
           list.add(e);
    }
    
    public void remove(Object obj)
    {
     
        list.remove(obj);
    }
    
    /**
     * Removes by position, unlike remove(Object), which removes the first equal element.
     */
    public void remove(int i)
    {
     
        list.remove(i);
    }
    
    
    public E get(int i)
    {
        return list.get(i);
    }
    
    public void SetSize()
    {
        
    }
    
    public int size()
    {
        return list.size();
    }
    
    
}
