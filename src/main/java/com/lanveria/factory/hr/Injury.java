package com.lanveria.factory.hr;

import com.lanveria.Tote;

/**
 * Represents the injuries experienced by a {@link Worker}.  An injury can consist of
 * some message and some Java Object which has been affected. It is highly recommended
 * that DTOs or POJOs be passed into a Worker that represent the object whose status the
 * injury represents. This will keep code decoupled and portable.<br/>
 * It keeps a log of all injuries, which can be recalled at any time. It can report
 * on the current injury, as well.<br>
 * Keep in mind, however, that one has the option to {@link #heal()} as soon as the
 * injury is noticed, possibly using the object as a way to re-attempt the task. As well,
 * the software can choose to ignore the injury is well. There is no requirement to take
 * action on your own injuries. Notice, though, that logging the injuries can make the
 * code easier to debug and maintain.
 * @see Worker
 */
public class Injury {
    /**
     * Holds every report ever made; heal() never removes entries from it.
     */
    Tote healthRecord = new Tote();
    /**
     * Null means not currently injured; isInjured() and currentReport() rely on this.
     */
    Tote currentInjury = null;

    /**
     * Report an injury. The parameters are used to initialize a health report.
     * @param message a message describing this injury
     * @param data the object that was harmed.
     * @return the current Injury
     */
    public Injury report(String message, Object data){
        // currentReport() reads the "message" key, so a Tote reported directly should use the same
        // key for its text.
        return report(new Tote().add("message", message).add("damage", data));
    }

    /**
     * Report an injury. The parameters are used to initialize a health report.
     * It is recommended, however, that the specific object pass this method initialize
     * the health report, for the sake of decoupling.
     * @return the current Injury
     */
    public Injury report(Tote injury){
        this.currentInjury = injury;
        // The "report*#" key appends to an array in the record rather than replacing, so repeated
        // reports are all kept.
        this.healthRecord.add("report*#", currentInjury);
        return this;
    }

    /**
     * Heal the past injury.
     * @return the current Injury
     */
    public Injury heal(){
        // Only the current injury is cleared, so hasbeenInjured() stays true after healing.
        this.currentInjury = null;
        return this;
    }

    /**
     * {@link true} if the code is currently hurt, {@link false} otherwise.
     * @return true if injured
     */
    public boolean isInjured(){
        return  currentInjury != null;
    }

    /**
     * Returns true if the client currently is or has been hurt, or false if the client has yet to be hurt.
     * @return true if injured in any manner. otherwise false.
     */
    public boolean hasbeenInjured(){
        // True after the first report and stays true for the life of this object.
        return healthRecord.size() > 0;
    }

    /**
     * Returns the message from the current injury.
     * @return the stored message.
     */
    public String currentReport(){return ""+(currentInjury != null ? currentInjury.get("message") : "");}

    /**
     * Returns a report all injuries this Client has experienced.
     * @return a printout of all the client's injuries.
     */
    public String printHealthRecord(){
        return this.healthRecord.toString();
    }

    /**
     * Recalls the health record of the Worker.
     * The record is represented as a {@link Tote} of {@link Tote}s. Each contained
     * {@link Tote} represents a single injury as it was reported. The injuries are stored
     * as an array within the returned {@link Tote}, under the name {@code report*#},
     * which represents the array of injuries.
     * @return the {@link Tote} representing the injury log.
     */
    public Tote getHealthRecord(){
        return this.healthRecord;
    }

    /**
     * Returns the current injury, or null if not injured.
     * @return the current injury.
     */
    public Tote currentInjury(){return this.currentInjury;}
}
