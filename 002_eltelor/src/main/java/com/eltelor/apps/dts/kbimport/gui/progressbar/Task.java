package com.eltelor.apps.dts.kbimport.gui.progressbar;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.SwingWorker;

public class Task{ 
    public int lengthOfTask;
    /**
     * Starts at 1 to match the bar's initial value.
     */
    public volatile int current = 1;
    
    Task() {
        //Fixed length of task.
        lengthOfTask = 100;
    }
    
    void go() {

        current = 1;
        
        //Create a SwingWorker here.  Note the implementation here
        //returns an ActualTask, whose constructor does the work on the worker thread.
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                return new ActualTask();
            }
        };
        worker.start();
        
    }
    
    /**
     * @return the length of the task.
     */
    int getLengthOfTask() {
        return lengthOfTask;
    }
    
    /**
     * @return the current length of task completed.
     */
    int getCurrent() {
        return current;
    }
    
    /**
     * Causes the task to stop.
     */
    synchronized void stop() {
        current = lengthOfTask;
    }
    
    /**
    * @return   true if task is complete.
    */
    boolean done() {
        // Uses >= so that an increment landing just after stop() still counts as done.
        if(current >= lengthOfTask)
            return true;
        else
            return false;
    }
    
    /**
     * Actual task that advances the progress counter
     * until the task is stopped.
     */
    class ActualTask {
        ActualTask() {
                        
            // Advances one step every 250 ms, the same as ProgressBar.TIME. Reaching 99 resets the
            // counter to 0, so the loop never ends on its own; only stop() ends it.
            while(current < lengthOfTask) {
                try {
                    Thread.sleep(250);
                    synchronized (Task.this) {
                        if (current < lengthOfTask) {
                            current++;   
                            //wrap around so the bar keeps cycling until stop() is called
                            if (current == 99)
                                current = 0;               
                        }
                    }
                } catch( InterruptedException e ) {
                    Categories.app().error("Error in progress bar thread.", e );
                }
            }
            
        }
        
    }
    
}
