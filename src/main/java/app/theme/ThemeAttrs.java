/*
 * Resolves style and theme resource ids from a view's XML attributes and, when a style is found,
 * returns a context themed with it. wrapWithStyle drives the other two methods: the style read
 * through textAppearanceAttrs picks the wrapper, and the theme read through themeAttrs is layered
 * on top of it.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import res.AttrIds;
import view.ThemedContextWrapper;

/**
 * Reads theme attributes from XML attribute sets and wraps the context accordingly.
 */
public abstract class ThemeAttrs
{
    public static final int[] themeAttrs = new int[] {
            android.R.attr.theme,
            AttrIds.appTheme
    };

    public static final int[] textAppearanceAttrs = new int[] {
            AttrIds.themeOverlay
    };

    public static int resolveThemeResId(Context context, AttributeSet attrs)
    {
        TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
        int themeId = ta.getResourceId(0, 0);
        int textAppearanceId = ta.getResourceId(1, 0);
        ta.recycle();

        // android:theme wins over appTheme; 0 means neither is set.
        return (themeId != 0) ? themeId : textAppearanceId;
    }

    public static int resolveStyleResId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        // defStyleAttr and defStyleRes supply the value when the XML does not set themeOverlay
        // directly.
        TypedArray ta = context.obtainStyledAttributes(attrs, textAppearanceAttrs, defStyleAttr, defStyleRes);
        int styleId = ta.getResourceId(0, 0);
        ta.recycle();
        return styleId;
    }

    public static Context wrapWithStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        int styleId = resolveStyleResId(context, attrs, defStyleAttr, defStyleRes);
        // Prevents stacking a second wrapper with the same style when the incoming context already
        // carries it.
        boolean alreadyWrapped = (context instanceof ThemedContextWrapper)
                && ((ThemedContextWrapper) context).getThemeResId() == styleId;

        // Wrap only when a style is set and the context does not already carry it
        if (styleId != 0 && !alreadyWrapped)
        {
            Context wrapped = new ThemedContextWrapper(context, styleId);
            int themeResId = resolveThemeResId(context, attrs);
            if (themeResId != 0)
                wrapped.getTheme().applyStyle(themeResId, true);
            return wrapped;
        }
        return context;
    }
}
