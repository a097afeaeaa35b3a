/*
 * A GridView that measures with a very large AT_MOST height, so it takes the height of all its
 * rows rather than scrolling on its own.
 */
package com.renralia.phone_recycle.viewcustom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public MyGridView(Context context, AttributeSet attrs,int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public MyGridView(Context context)
    {
        super(context);
    }
    
    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        // measure at full content height so the grid does not scroll inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 fits in the 30 bits a MeasureSpec keeps for the size, since its
        // top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
