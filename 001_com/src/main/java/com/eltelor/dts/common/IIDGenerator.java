/*
 * Packs a namespace id and a sequence id into one long IID by shifting the namespace left 47 bits
 * and adding the sequence id, and reads the low 47 bits back out as the id.
 * getNamespaceMaxAndMinIID uses getIID to give a namespace's first and last IID, and
 * getNamespaceMaxAndMinGID returns the same thing under another name. main either runs a built-in
 * test or computes one IID or one namespace's limits from switches, and getArgumentsAndRun offers
 * the same two computations as a console menu. getIID builds a mask once and keeps it in static
 * fields that persist between calls.
 */
package com.eltelor.dts.common;

import com.eltelor.common.util.IO;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Utility to generate IID.
 */

public class IIDGenerator {
    /**
     * getArgumentsAndRun treats any number from IID_OPTION to EXIT_OPTION as valid, so
     * LIMIT_OPTION has to stay between those two values.
     */
    public static String PROMPT = ">> ";
    public static int IID_OPTION = 1;
    public static int LIMIT_OPTION = 2;
    public static int EXIT_OPTION = 3;

    /**
     * Creates the IID from the arguments namespace id and object id.
     */
    public static long getIID(int namespace_id, long seq_id) {

        // The mask is built only on the first call, by shifting 1 left 62 times to get 2^62
        // (4611686018427387904); hasMask then skips this step on later calls.
        if (!hasMask) {
            mask = 1;
            for (int num = 1; num < 63; ++num)
                mask = mask << 1;
            hasMask = true;
        }

        //namespace is shifted left 47 bits
        long unshifted_namespace_id = namespace_id | mask;
        // The loop runs 47 times, which is the same as << 47, and any bits shifted past bit 63 are
        // lost. For example, getIID(1, 5) gives 2^47 + 5 = 140737488355333, and getIdFromIID maps
        // that value back to 5.
        for (int num = 1; num < 48; ++num)
            unshifted_namespace_id = unshifted_namespace_id << 1;

        long shifted_namespace_id = unshifted_namespace_id;
        // seq_id is added rather than masked, so a value above 2^47 - 1 carries into the namespace
        // bits; usage asks callers to stay within that bound.
        return shifted_namespace_id + seq_id;
    }

    public static int getNamespaceIdFromGid(long gid) {
        // The loop makes 31 arithmetic right shifts, which keep the sign, and the cast keeps the
        // low 32 bits. For example, 42949672964 = 20 * 2^31 + 4 gives 20.
        long nspId = gid;
        //gid is left shifted
        for (int num = 1; num < 32; ++num) {
            nspId = nspId >> 1;
        }

        return (int) nspId;

    }

    /**
     * Keeps the low 47 bits (140737488355327 = 2^47 - 1). Example: getIdFromIID(140737488355333) =
     * 5.
     */
    public static long getIdFromIID(long iid) {

        long mask = 140737488355327L;
        long id = mask & iid;
        return id;
    }


    /**
     * Creates 2 longs representing the Minimum & Maximum IID in the namespace
     */
    public static long[] getNamespaceMaxAndMinGID(int namespace_id) {
        // Delegates directly, so it returns the same two-element array as
        // getNamespaceMaxAndMinIID.
        return getNamespaceMaxAndMinIID(namespace_id);
    }

    /**
     * Returns 2 longs representing the Minimum & Maximum IID in the namespace
     */
    public static long[] getNamespaceMaxAndMinIID(int namespace_id) {
        // Index 0 is getIID(namespace, 0) and index 1 adds 2^47 - 1 to that. For namespace 1 this
        // gives 140737488355328 and 281474976710655.
        long[] limits = new long[2];
        long minLimit = 0L;

        long maxLimit = 140737488355327L; //2^47-1


        long minValue = getIID(namespace_id, minLimit);
        long maxValue = getIID(namespace_id, maxLimit);

        limits[0] = minValue;
        limits[1] = maxValue;
        return limits;

    }

    /**
     * Stand alone driver. With no arguments, it run test. Otherwise,
     * it takes the java switches.
     */
    public static void main(String[] args) {
        // The number of arguments picks the mode: none runs test; four need -iid first, with the
        // namespace in args[1] and the object id in args[2]; three need -limits first, with the
        // namespace in args[1]. Anything else prints usage, and a parse failure is caught below
        // and its stack trace printed.
        try {
            if (args.length == 0) {
                test();
            } else if (args.length == 4) {
                String usage = args[0];
                if (usage.equalsIgnoreCase("-iid")) {
                    int namespace_id = new Integer(args[1]).intValue();
                    // object_id is parsed as a long, matching the long that getIID accepts.
                    long object_id = new Long(args[2]).longValue();
                    long iid = getIID(namespace_id, object_id);
                    System.out.println();
                    System.out.println("NamespaceID=" + namespace_id + ", ObjectID=" + object_id);
                    System.out.println("\tGID = " + iid);
                } else
                    usage();
            } else if (args.length == 3) {
                String usage = args[0];
                if (usage.equalsIgnoreCase("-limits")) {
                    int namespace_id = new Integer(args[1]).intValue();
                    boolean isGid = new Boolean(args[2]).booleanValue();

                    long[] limits = getNamespaceMaxAndMinGID(namespace_id);
                    System.out.println();
                    System.out.println("NamespaceId=" + namespace_id);
                    System.out.println("\tMinimum IID value = " + limits[0]);
                    System.out.println("\tMaximum IID value = " + limits[1]);
                } else
                    usage();
            } else
                usage();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs after every path, including those that throw.
            IO.promptForTerminate();
        }

    }

    static void usage() {
        System.out.println("Usage: com.eltelor.dts.common.IIDGenerator [-iid/limits] [namespace_id] [object_id] ");
        System.out.println("                    Where namespace_id <= [2^15 - 1] & object_id <= [2^47 - 1]");
        System.out.println("\tFor example, to get:");
        System.out.println("\tiid -> com.eltelor.dts.common.IIDGenerator -iid 15 2345 true");
        System.out.println("\tlimits -> com.eltelor.dts.common.IIDGenerator -limits 15 true");

    }


    /**
     * Handles one menu choice per call: it reads a line, acts on it, and returns, unless the
     * choice is exit.
     */
    private static void getArgumentsAndRun() throws Exception {
        System.out.println("");
        System.out.println("Do you want to - ");
        System.out.println("[" + IID_OPTION + "] Generate IID, ");
        System.out.println("[" + LIMIT_OPTION + "] Get Minimum/Maximum limits for IIDs in namespace, ");
        System.out.println("[" + EXIT_OPTION + "] Exit");
        System.out.print(PROMPT);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String option = in.readLine();
        try {

            try {
                int value = new Integer(option).intValue();
                // An out-of-range choice only prints this message; nothing is computed.
                if (value < IID_OPTION || value > EXIT_OPTION) {
                    System.out.println("Enter a valid number (" + IID_OPTION + "-" + EXIT_OPTION + ")");
                } else {
                    System.out.println("");
                    // Exit closes the console reader and ends the JVM with status 0, so control
                    // never returns to the caller.
                    if (value == EXIT_OPTION) {
                        //close the buffered reader (if opened)
                        if (in != null) {
                            in.close();
                        }
                        System.out.println("Exiting.");
                        System.exit(0);

                    } else if (value == IID_OPTION) {
                        System.out.println("Enter Namespace ID ");
                        System.out.print(PROMPT);
                        String nid = in.readLine();
                        System.out.println("Enter Sequence ID ");
                        System.out.print(PROMPT);
                        String oid = in.readLine();
                        // Both lines are read before either is parsed, so bad text in either one
                        // goes to the catch below and no IID is printed.
                        int namespace_id = new Integer(nid).intValue();
                        long seq_id = new Long(oid).longValue();
                        long gid = getIID(namespace_id, seq_id);
                        System.out.println("\tIID = " + gid);

                    } else if (value == LIMIT_OPTION) {
                        System.out.println("Enter Namespace ID ");
                        System.out.print(PROMPT);
                        String nid = in.readLine();
                        int namespace_id = new Integer(nid).intValue();
                        long[] limits = getNamespaceMaxAndMinGID(namespace_id);
                        System.out.println("\tMinimum IID value = " + limits[0]);
                        System.out.println("\tMaximum IID value = " + limits[1]);
                    }
                }
            } catch (Exception ex) {
                // The exception's message is shown only when it is not blank, but the range hint
                // is printed either way.
                if (!ex.getMessage().trim().equals("")) {
                    System.out.println("Exception : " + ex.getMessage());
                }
                System.out.println("Enter a valid number (" + IID_OPTION + "-" + EXIT_OPTION + ")");
            }

        } finally {
        }

    }

    /**
     * Prints the IID for every pair of sample namespace id and sequence id, together with the id
     * that getIdFromIID reads back, then each namespace's limits, then the namespace id read from
     * each sample GID. For example, namespace 1 with sequence 30 prints 140737488355358 and reads
     * back 30.
     */
    private static void test() {

        System.out.println("Current time = " + System.currentTimeMillis());

        int namespace_id[] = {1, 10, 20, 30, 50, 5100, 32767, 32824, 64000};
        long seq_id[] = {
                0L, 1L, 30L, 100L, 1000L, 10000L, 100000L, 1000000L,

                2147483647L, // 2^31-1
                1121696935302L,
                5269505430L,
                140737488355327L,
                2000000000000L,
                3000000000000L,
                7038874417767212L
        };

        for (int i = 0; i < namespace_id.length; i++) {
            System.out.println("Generating IIDs for namespace " + namespace_id[i]);
            for (int j = 0; j < seq_id.length; j++) {
                long iid = getIID(namespace_id[i], seq_id[j]);
                System.out.println("\t" + iid);
                System.out.println("Breaking down iid for id[" + getIdFromIID(iid) + "]");
            }
            System.out.println("--------------------------------------");
        }

        System.out.println("---- MAX-MIN IID values per namespace ----- ");
        for (int i = 0; i < namespace_id.length; i++) {
            System.out.println("Namespace id = " + namespace_id[i]);
            long limits[] = getNamespaceMaxAndMinGID(namespace_id[i]);
            System.out.println("\tMin=" + limits[0] + ", Max=" + limits[1]);
            System.out.println("--------------------------------------");
        }

        long[] gids = {42949672964L, 107374182408L, 21474836483L, 85899345924L, 128849019181L};
        int[] nsIds = {20, 50, 10, 40, 60};
        for (int i = 0; i < gids.length; i++) {
            int nsId = getNamespaceIdFromGid(gids[i]);
            System.out.println("\t\tFor " + gids[i] + " \t nsId=" + nsId);
        }
    }

    /**
     * The mask cache is shared by every call to getIID; hasMask stays false until the first call
     * fills mask.
     */
    private static boolean hasMask = false;
    private static long mask = 0;


}
