/*
 * A TimerTask that hands each tick to a Handler, so game state and views are changed on the thread
 * that built the task rather than on the timer thread. Each tick first moves card animations
 * through the GUI manager, then runs a game update only once the activity's UpdateInterval has
 * passed since lastdate.
 */
package com.bralerex.oldmaid;

import android.content.Context;
import android.os.Handler;

import java.util.TimerTask;

//タイマーのクラス(アニメーションも)
public class MyTimerTask extends TimerTask{
    private Handler handler=new Handler();
    private Context context;
    private GameManager game;
    public MyTimerTask(Context context,GameManager gManager){
        this.context = context;
        game=gManager;
    }

    @Override
    public void run(){
        handler.post(new Runnable(){
            @Override
            public void run(){
                float diff=(System.currentTimeMillis() - game.lastdate);

                //ゲーム全体のアニメーションを制御する
                if(!game.guiManager.moveGuiControl(game)){
                    // isCardMoveFinished is set only on the tick where motion stops, not on every
                    // idle tick after it.
                    if(game.isCardMoving) game.isCardMoveFinished=true;
                    game.isCardMoving=false;
                    game.nowClearField = false;
                }else{
                    game.isCardMoving=true;
                }

                //前の更新からINTERVALの間隔が終わっていたら
                if(diff>=((GameActivity)game.rootPage).UpdateInterval){
                    //ゲームの更新処理
                    if(!game.updateGame()){
                        // When the update fails, GAME_START is cleared and lastdate is left as it was.
                        game.unsetGameFlag(Defines.GAME_START);
                    }else{
                        //次の更新までのインターバルを再設定
                        ((GameActivity)game.rootPage).UpdateInterval = game.getCurrentInterval();
                        game.lastdate = System.currentTimeMillis();
                    }
                }
            }
        });
    }
}
