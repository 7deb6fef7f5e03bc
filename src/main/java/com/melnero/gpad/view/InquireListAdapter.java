/*
 * Adapter for the inquiry result list, holding parallel lists of names and codes copied from the
 * first count entries of the given arrays. When the screen's type is 1, each row is a check box
 * reading the code and then the name. Its checked state lives in the checked array and is flipped
 * by InquireListCheckBoxListener through findIndex. For any other type, each row is a plain layout
 * with the code on the left and the name on the right.
 */
package com.melnero.gpad.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnero.gpad.GlobalState;
import com.brameria.gpad.R;

import java.util.ArrayList;

/**
 * 查询内容列表项
 * 
 */
final class InquireListAdapter extends BaseAdapter {
    private ArrayList names;
    private ArrayList codes;
    private Context context;
    final InquireListScreen screen;
    private int count;
    private LayoutInflater inflater;
    /**
     * One flag per row, indexed by position. It is package-visible so the check box and confirm
     * listeners can read and flip it.
     */
    boolean[] checked;

    /**
     * names and codes must each hold at least count entries; count also fixes getCount and the
     * length of checked.
     */
    public InquireListAdapter( InquireListScreen _screen, Context context, String[] names,
            String[] codes, int count ) {
        this.names = new ArrayList();
        this.codes = new ArrayList();

        this.screen = _screen;
        this.context = context;
        this.count = count;
        for ( int i = 0; i < count; i++ ) {
            this.names.add( names[i] );
            this.codes.add( codes[i] );
        }
        this.checked = new boolean[count];
        this.inflater = LayoutInflater.from( this.screen );
    }

    /**
     * Returns the first index whose code is a prefix of the given text, or -1 if none is. This
     * maps a check box label (code, four spaces, name) back to its row.
     */
    public final int findIndex( String code ) {
        int i;
        for ( i = 0; i < this.codes.size(); i++ ) {
            if ( code.startsWith( (String) this.codes.get( i ) ) ) {
                return i;
            }
        }
        i = -1;
        return i;
    }

    public final String getName( int position ) {
        return (String) this.names.get( position );
    }

    public final String getCode( int position ) {
        return (String) this.codes.get( position );
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * Returns the position itself, boxed, rather than the row's data.
     */
    public final Object getItem( int position ) {
        return position;
    }

    public final long getItemId( int position ) {
        return position;
    }

    public final View getView( int position, View convertView, ViewGroup parent ) {
        // Plain rows are built fresh on every call, and the passed convertView is not reused.
        if ( this.screen.type != 1 ) {
            RelativeLayout layout = new RelativeLayout( this.context );
            convertView = layout;
            layout.setPadding( 10, 10, 10, 10 );

            TextView textView1 = new TextView( this.context );
            // WRAP_CONTENT, WRAP_CONTENT
            textView1.setLayoutParams( new AbsListView.LayoutParams( -2, -2 ) );
            textView1.setTextSize( GlobalState.listPageSize );

            TextView textView2 = new TextView( this.context );
            // WRAP_CONTENT, WRAP_CONTENT
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( -2, -2 );
            params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT, 1 );
            textView2.setTextSize( GlobalState.listPageSize );

            textView1.setText( (CharSequence) this.codes.get( position ) );
            textView2.setText( (CharSequence) this.names.get( position ) );
            // Rows named as an error code or a duplicate code (the two Chinese labels) get one
            // fixed text color, and all other rows get another.
            if ( ( (String) this.names.get( position ) ).equals( "错误代码" )
                    || ( (String) this.names.get( position ) ).equals( "重复代码" ) ) {
                textView1.setTextColor( -7303024 );
                textView2.setTextColor( -7303024 );
            } else {
                textView1.setTextColor( -256 );
                textView2.setTextColor( -256 );
            }
            layout.addView( textView1 );
            layout.addView( textView2, params );
        } else {
            CheckBox checkBox;
            // Check box rows are recycled: the box is kept in the row's tag, so a reused view
            // skips findViewById.
            if ( convertView == null ) {
                convertView = this.inflater.inflate( R.layout.list_item_multi_choice3, null );
                checkBox = (CheckBox) convertView.findViewById( R.id.listitem3_CheckBox );
                convertView.setTag( checkBox );
            } else {
                checkBox = (CheckBox) convertView.getTag();
            }
            checkBox
                    .setText( new StringBuilder( String.valueOf( getCode( position ) ) ).append(
                            "    " ).append( getName( position ) ).toString() );

            checkBox.setChecked( this.checked[position] );
            // The listener reads the box's text at click time, so a recycled box flips the flag of
            // the row it currently shows.
            checkBox.setOnClickListener( new InquireListCheckBoxListener( this, checkBox ) );
        }
        return convertView;
    }
}
