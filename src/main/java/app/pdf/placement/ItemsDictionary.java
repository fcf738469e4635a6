/*
 * Wraps a typed dictionary and exposes the item dictionaries stored under its ITEMS entry as a
 * list of wrapper objects, along with an item type that has a default. The constructor checks the
 * TYPE entry, so every instance refers to a dictionary of the items-dictionary type.
 */
package app.pdf.placement;

import content.DictionaryWrapper;
import objects.ArrayObject;
import objects.BaseObject;
import objects.ContextKey;
import objects.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary holding one or more item dictionaries.
 */
public class ItemsDictionary extends DictionaryWrapper
{
    /**
     * Wraps the given dictionary, which must be of the items dictionary type.
     */
    public ItemsDictionary(Session dict)
    {
        super(dict);

        if (!dict.getValue(ContextKey.TYPE).equals(ContextKey.ITEMS_DICTIONARY))
        {
            throw new IllegalArgumentException("Provided dictionary is not of type '" + ContextKey.ITEMS_DICTIONARY + "'");
        }
    }

    /**
     * ITEMS may hold one dictionary or an array of them. An array with two dictionaries and one
     * number yields a list of two, and a missing or other-typed entry yields an empty list.
     */
    public List getItems()
    {
        List items = new ArrayList<>();
        BaseObject iObj = dict.getItem(ContextKey.ITEMS);
        if (iObj instanceof Session)
        {
            // only one item
            items.add(DictionaryWrapper.create((Session) iObj));

        }
        else if (iObj instanceof ArrayObject)
        {
            // multiple items
            ArrayObject iArray = (ArrayObject) iObj;
            for (int i=0;i< iArray.size();i++)
            {
                BaseObject iItemObj = iArray.get(i);
                // Array entries that are not dictionaries are skipped instead of failing.
                if (iItemObj instanceof Session)
                {
                    items.add(DictionaryWrapper.create((Session) iItemObj));
                }
            }
        }
        return items;
    }

    public ContextKey getType()
    {
        // Falls back to DEFAULT_ITEM_TYPE when ITEM_TYPE is absent.
        return dict.getKeyValue(ContextKey.ITEM_TYPE,ContextKey.DEFAULT_ITEM_TYPE);
    }
}
