/*
 * Shows the game manual as styled HTML text in a scroll view, with up and down arrow images that
 * follow the scroll position, and a back button that returns to the title screen. The sound
 * preference is read once in onCreate and decides whether the back button plays a click through a
 * one-stream SoundPool, which onDestroy releases. The options menu only inflates its items and
 * consumes the settings item without acting on it.
 */
package com.bralerex.oldmaid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

public class HelpActivity extends Activity {
    /**
     * Starts as false, but onCreate sets it from the isSoundOn preference, or to true when that
     * key has never been saved.
     */
    public boolean isSoundOn = false;
    private float volume;
    public SoundPool soundPool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // With one stream at most one click sound plays at a time; the push sample loads in the
        // background, and pushId is the handle the back button plays.
        soundPool=new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        final int pushId;
        pushId=soundPool.load(this, R.raw.push, 1);

        if(sp.contains("isSoundOn")){
            isSoundOn=sp.getBoolean("isSoundOn", true);
        }else{
            isSoundOn=true;
        }
        volume=1.0f;

        String lang=getString(R.string.lang);
        if(Defines.isTablet(this)){
            if(lang.equals("ja") || lang.equals("cn") || lang.equals("hn")){
            }else{
            }
        }else{
            if(lang.equals("ja") || lang.equals("cn") || lang.equals("hn")){
            }else{
            }
        }

        String manualStr=getString(R.string.manual_text);
        // The colour, bold and italic markup wraps the whole manual before the markers are
        // swapped, so the styling covers every section.
        manualStr="<font color=\"#fffacd\" face=\"Helvetica Bold Oblique\"><i><b>"+manualStr+"</font></i></b>";
        // The manual text marks large headings with ### and @@@, which become big tags; newlines
        // become br tags because Html.fromHtml collapses plain line breaks.
        manualStr=manualStr.replaceAll("###","<big>");
        manualStr=manualStr.replaceAll("@@@","</big>");
        manualStr=manualStr.replaceAll("\n","<br/>");
        ((TextView)findViewById(R.id.manualText)).setText(Html.fromHtml(manualStr));

        final ScrollView curScroll = (ScrollView)findViewById(R.id.scroll_manual);
        final ImageView arrowUp = (ImageView)findViewById(R.id.arrow_up_help);
        final ImageView arrowDown = (ImageView)findViewById(R.id.arrow_down_help);
        // The view opens scrolled to the top, so there is nothing above for the up arrow to point
        // at.
        arrowUp.setVisibility(View.INVISIBLE);
        curScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = curScroll.getScrollY();
                // diffY is the bottom edge of the visible area in content pixels and equals the
                // text height only at the very end, e.g. scrollY 600 plus a 400-pixel view against
                // a 1000-pixel text.
                int diffY = scrollY + curScroll.getHeight();
                int height = ((TextView)findViewById(R.id.manualText)).getHeight();
                // At the top only the up arrow is hidden, at the bottom only the down arrow, and
                // anywhere in between both are shown.
                if(scrollY==0){
                    arrowUp.setVisibility(View.INVISIBLE);
                }else{
                    if(height==diffY){
                        arrowDown.setVisibility(View.INVISIBLE);
                    }else{
                        arrowUp.setVisibility(View.VISIBLE);
                        arrowDown.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        //戻るボタンの処理
        final ImageButton backbtn = (ImageButton)findViewById(R.id.backBtn_help);
        backbtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                if(isSoundOn) {
                    soundPool.play(pushId, volume, volume, 0, 0, 1.0f);
                }
                // Back brings the title under this screen to the top, which closes this screen.
                Intent intent = new Intent(HelpActivity.this,MainActivity.class);
                // CLEAR_TOP finishes every activity above the existing title screen and SINGLE_TOP
                // reuses that instance instead of making a new one, so its onCreate does not run
                // again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void onDestroy(){
        // Frees the native sound memory of the sample loaded in onCreate.
        soundPool.release();
        super.onDestroy();
    }
}
