/*
 * Keeps one process-wide list of Activity instances in the order they were added. Code can read
 * the most recently added one, check for or remove entries by class simple name, and finish some
 * or all of them. The single instance is created lazily by getInstance, and every instance method
 * is synchronized on it, so the list is only touched under that lock. Callers must add and remove
 * activities themselves; finishing an activity leaves its entry in the list.
 */
package com.garrovio.freesdk.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class YLActivityManager {
	private static YLActivityManager manager;
	private List<Activity> activities;
	
	private YLActivityManager(){
		activities = new ArrayList<Activity>();
	}
	
	public static synchronized YLActivityManager getInstance(){
		if(manager == null){
			manager = new YLActivityManager();
		}
		
		return manager;
	}
	
	
	public synchronized boolean add(Activity activity){
		if(activity != null){
			// No duplicate check is made, so adding the same activity twice stores it twice.
			activities.add(activity);
			
			return true;
		}
		
		return false;
	}
	
	
	public synchronized boolean remove(Activity activity){
		if(activity != null){
			// List.remove uses equals and drops only the first matching entry, returning false
			// when the activity is absent.
			return activities.remove(activity);
		}
		
		return false;
	}
	
	public synchronized boolean removeByName(Class<Activity> _class){
		if(_class != null){
			Iterator<Activity> iterator=activities.iterator(); 
			boolean isRemoved = false;
			Activity activity = null;
			
			while (iterator.hasNext()){
				activity = iterator.next();
 
				// Matching compares simple names only, so classes with the same simple name in
				// different packages all match and all are removed.
				if(activity.getClass().getSimpleName().equals(_class.getSimpleName())){
					iterator.remove();
					
					isRemoved = true;
				}
			}
			
			return isRemoved;
		}
		
		return false;
	}
	
	
	public synchronized int getSize(){
		return activities.size();
	}
	
	
	public synchronized boolean isActivityRun(Class<Activity> _class){
		if(_class != null){
			Iterator<Activity> iterator  = activities.iterator();  
			Activity activity = null;
			
			while (iterator.hasNext()){
				activity = iterator.next();
				
				if(activity.getClass().getSimpleName().equals(_class.getSimpleName())){
					return true;
				}
				
			}
			
			return false;
		}
		
		return false;
	}
	
	
	public synchronized Activity getCurrentActivity(){
		if(activities.size() !=0  ){
			// The last added entry counts as current; an empty list yields null.
			return activities.get(activities.size()-1);
		}
		
		return null;
	}
	
	public synchronized void finishAll(){
		Iterator<Activity> iterator  = activities.iterator(); 
		Activity activity = null;
		
		while(iterator.hasNext()){
			activity = iterator.next();
			// Already-finishing activities are skipped so finish is not called again on them.
			if(!activity.isFinishing())activity.finish();
		}
	}
	
	public synchronized boolean finishActivity(Class<Activity> _class){
		Activity activity = null;
		boolean isFinished = false;
		Iterator<Activity> iterator  = activities.iterator(); 
		
		while(iterator.hasNext()){
			activity = iterator.next();
			
			if(activity.getClass().getSimpleName().equals(_class.getSimpleName())){
				// isFinished is set only when at least one match was not already finishing.
				if(!activity.isFinishing()){
					activity.finish();
					
					isFinished = true;
				}
			}
		}
		
		return isFinished;
	}
}
