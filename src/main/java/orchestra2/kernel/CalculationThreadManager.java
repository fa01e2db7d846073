package orchestra2.kernel;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

/**
 * The CalculationThreadManager has to be called with the array of Nodes that
 * have to be calculated. The CalculateThreadManager calculates all these nodes
 * (usually at various temperatures) in n successive threads. The unknowns in
 * the nodes is modified. Notice: This instance is reused during the whole cycle
 * (so in all the different run). In principle all variables can be reused if
 * the claring of data is done well.
 */
class CalculationThreadManager {

    boolean firstTimeCalled = true;
    private final Calculator calculator;
    StopFlag localStopFlag;
    StopFlag externalStopFlag;
    int nrThreads = 0;

    //A threadsafe queue of sets with Nodes
    BlockingQueue<Node[]> nodeSetsToDo;
    BlockingQueue<Node[]> nodeSetsFinished;
    BlockingQueue<Node[]> nodeSetsBusy = new LinkedBlockingQueue<>();
    ArrayList<Node[]> nodeSets;
    int nrNodeSetsTodo = 0;
    ArrayList<Thread> theThreads = new ArrayList<>();
    boolean useFirstNodeAsStartEstimation = false;
    Node startEstimation;

    //Some statistics for the 3 switch
    int nr1 = 0;
    int nr2 = 0;
    int nr3 = 0;

    CalculationThreadManager(int nrThreads, Calculator calculator, StopFlag stopFlag) throws ReadException {
        this.nrThreads = nrThreads;
        this.externalStopFlag = stopFlag;
        this.calculator = calculator;
    }

    /**
     * Nodes are calculated in order, each one starting from the unknowns of the previous node when
     * useUnknowns is set. The method returns false on the first failure or stop, and the remaining
     * nodes are left untouched.
     */
    boolean calculateNodesFromStart(ArrayList<Node> nodes, boolean useUnknowns) throws ReadException, ParserException, ExitException {
        Node previousNode = null;
        for (Node n : nodes) {
            if (useUnknowns && previousNode != null) {
                calculator.copyUnknowns(previousNode, n);
            }
            boolean b = calculator.calculate(n, externalStopFlag);
            if (!b) {
                return false;
            }
            if (externalStopFlag.getValue()) {
                return false;
            }
            previousNode = n;
        }
        return true;
    }
    
    /**
     * useUnknowns is ignored here, and the result is always true.
     */
    boolean calculateNodesFromStart10(ArrayList<Node> nodes, boolean useUnknowns) throws ReadException, ParserException, ExitException {
        MultipleNodeCalculator multipleNodeCalculator = new MultipleNodeCalculator(calculator);
        for (Node n : nodes) {
            multipleNodeCalculator.processNode(n);
        }
        return true;
    }

    /// TEST!!!!
    boolean tryNodesFromStart(ArrayList<Node> nodes, boolean useUnknowns) throws ReadException, ParserException, ExitException {
        Node previousNode = null;

        //The first node is used for testing. If it cannot be determined, make sure
        //a following node helps. That one has to be calculated in any case, might
        //as well use it.
        Node firstNodeCopy = nodes.get(0).clone();
        boolean b = calculator.calculate(firstNodeCopy, externalStopFlag);
        if (!b) {
            // firstNodeCopy is a single scratch node. If the first node fails, the scratch node is
            // reloaded from the last node, and that result is not checked.
            firstNodeCopy.clone(nodes.get(nodes.size() - 1));
            calculator.calculate(firstNodeCopy, externalStopFlag);
        }

        for (Node nInAll : nodes) {
            // Work on the copy and write the unknowns back to the original node
            Node n = firstNodeCopy;
            n.clone(nInAll);
            if (useUnknowns) {
                if (previousNode != null) {
                    calculator.copyUnknowns(previousNode, n);
                }
                b = calculator.calculate(n, externalStopFlag);
                if (!b) {
                    //Try with intial node
                    calculator.copyUnknowns(nodes.get(0), n);
                    b = calculator.calculate(n, externalStopFlag);
                    if (b) {
                        IO.println("This helped 1!!");
                    }
                }
            } else {
                b = calculator.calculate(n, externalStopFlag);
                if (!b) {
                    if (previousNode != null) {
                        calculator.copyUnknowns(previousNode, n);
                    }
                    b = calculator.calculate(n, externalStopFlag);
                    if (b) {
                        IO.println("This helped 2!!");
                    }
                }
            }
            if (!b) {
                return false;
            }
            // Only the unknowns of the scratch node are copied back into the node in the list.
            calculator.copyUnknowns(n, nInAll);
            if (externalStopFlag.getValue()) {
                return false;
            }
            previousNode = nInAll;
        }
        return true;
    }

    /**
     * Three calculator copies race over the same nodes. c1 runs forward from the previous node
     * with IIA on. c2 runs forward with each node's own values. c3 runs backward from the previous
     * node with IIA on. Whoever solves a node first marks it equilibrated, and the others then
     * skip it.
     */
    void tryThreeWays(ArrayList<Node> nodes, Calculator calculator) {

        final Calculator c1 = calculator.clone();
        final Calculator c2 = calculator.clone();
        final Calculator c3 = calculator.clone();
        c1.switchOnIIA = true;
        c3.switchOnIIA = true;

        //Final calculation will continue with the 'first' calculator;
        final Node estimate1 = nodes.get(0).clone();
        final Node estimate2 = nodes.get(0).clone();
        final Node estimate3 = nodes.get(0).clone();
        final StopFlag stopFlag = new StopFlag();
        // As a child of the external flag, a global stop also ends all three threads.
        externalStopFlag.addChild(stopFlag);
        IO.println("try three ways!!!!");
        nodes.stream().forEach(n -> {
            // Every node is reset so that all of them are candidates for the three threads.
            n.equilibrated = false;
        });

        //THREAD 1
        Thread t1 = new Thread() {
            @Override
            public void run() {
                Node previousNode = null;
                try {
                    for (Node n : nodes) {
                        //A node can be altered on two places!! (1., from a threads TODO more nodes will be altered!!)
                        synchronized (n) {
                            if (n.equilibrated) {
                                continue;
                            }
                            estimate1.clone(n);
                            if (previousNode != null) {
                                synchronized (previousNode) { c1.copyUnknowns(previousNode, estimate1); }
                            }
                        }
                        boolean b = c1.calculate(estimate1, stopFlag);
                        if (stopFlag.getValue()) {
                            break;
                        }
                        if (b) {
                            synchronized (n) {
                                nr1++;
                                c1.copyUnknowns(estimate1, n);
                                n.equilibrated = true;
                            }
                        }
                        previousNode = n;
                    }
                    // The first thread to finish its pass stops the other two after their current
                    // calculate returns. Nodes that nobody solved keep equilibrated false.
                    stopFlag.pleaseStop("Local (3way1)");
                } catch (ReadException | ParserException | ExitException e) {
                    externalStopFlag.pleaseStop(e.getMessage());
                }
            }
        };
        t1.start();

        //THREAD 2
        Thread t2 = new Thread() {
            @Override
            public void run() {
                try {
                    for (Node n : nodes) {
                        //A node can be altered on two places!! (2., from a threads TODO more nodes will be altered!!)
                        synchronized (n) {
                            if (n.equilibrated) {
                                continue;
                            }
                            estimate2.clone(n);
                        }

                        boolean b = c2.calculate(estimate2, stopFlag);
                        if (stopFlag.getValue()) {
                            break;
                        }
                        if (b) {
                            synchronized (n) {
                                nr2++;
                                c2.copyUnknowns(estimate2, n);
                                n.equilibrated = true;
                            }
                        }
                    }
                    stopFlag.pleaseStop("Local (3way2)");
                } catch (ReadException | ParserException | ExitException e) {
                    externalStopFlag.pleaseStop(e.getMessage());
                }
            }
        };

        //THREAD 3
        Thread t3 = new Thread() {
            @Override
            public void run() {
                Node previousNode = null;
                ArrayList<Node> nodesInOppositeDirection = new ArrayList<>();
                for (Node n : nodes) {
                    // Inserting at index 0 reverses the order, so c3 starts at the last node.
                    nodesInOppositeDirection.add(0, n);
                }
                try {
                    for (Node n : nodesInOppositeDirection) {
                        //A node can be altered on two places!!
                        synchronized (n) {
                            if (n.equilibrated) {
                                continue;
                            }
                            estimate3.clone(n);
                        }
                        if (previousNode != null) {
                            synchronized (previousNode) { c3.copyUnknowns(previousNode, estimate3); }
                        }
                        boolean b = c3.calculate(estimate3, stopFlag);
                        if (stopFlag.getValue()) {
                            break;
                        }
                        if (b) {
                            synchronized (n) {
                                nr3++;
                                c3.copyUnknowns(estimate3, n);
                                n.equilibrated = true;
                            }
                        }
                        previousNode = n;
                    }
                    stopFlag.pleaseStop("Local (3way3)");
                } catch (ReadException | ParserException | ExitException e) {
                    externalStopFlag.pleaseStop(e.getMessage());
                }
            }
        };

        t2.start();
        t3.start();

        try {
            t1.join();
            t2.join();
            t3.join();
        } catch (InterruptedException e) {

        }
        IO.println("\ntry three ways is ready !!!!" + nr1 + " " + nr2 + " " + nr3);
    }

    /**
     * Processes the nodes, using more than one thread. The same node instances
     * that where given are returned (altered). The nodes will always be given
     * in order.
     *
     * @param nodes
     * @throws orchestra2.exception.ReadException
     * @throws orchestra2.exception.ParserException
     */
    void processNodes(ArrayList<Node> nodes) throws ReadException, ParserException, ExitException {
        // With one thread the return value is ignored. Later calls chain unknowns only when
        // useFirstNodeAsStartEstimation is false.
        if (nrThreads == 1) {
            if (firstTimeCalled) {
                calculateNodesFromStart(nodes, true);
                firstTimeCalled = false;
            } else {
                calculateNodesFromStart(nodes, !useFirstNodeAsStartEstimation);
            }
        } else {
            //This block should mostly be called.
            if (firstTimeCalled) {
                // This is cloned before tryThreeWays changes the first node, so startEstimation keeps
                // that node's values as they were on the first call.
                startEstimation = nodes.get(0).clone();
                tryThreeWays(nodes, calculator);

                this.localStopFlag = new StopFlag();
                externalStopFlag.addChild(localStopFlag);

                // Initialize the thread safe queue.
                nodeSetsToDo = new LinkedBlockingQueue<>();
                nodeSetsFinished = new LinkedBlockingQueue<>();

                // Create the sets with nodes.
                nodeSets = new ArrayList<>();
                // One set holds about a tenth of the nodes per thread, so each worker can take
                // several sets and the load evens out. For example, 1000 nodes and 4 threads give
                // sets of 25, which makes 40 sets. With 5 nodes and 4 threads the division gives
                // 0, so the size is raised to 1.
                int setSize = Math.max(1, nodes.size() / (10 * nrThreads));
                IO.println("Set size: " + setSize);
                int count = 0;
                int setCount = 0;
                // The last set can be shorter. For example, 103 nodes with a set size of 25 give
                // four sets of 25 and one set of 3. The loop reads nodes.get(count) before any
                // check, so nodes must not be empty.
                do {
                    ArrayList<Node> nodeSet = new ArrayList<>();
                    for (int i = 0; i < setSize; i++) {
                        nodeSet.add(nodes.get(count));
                        count++;
                        if (count >= nodes.size()) {
                            break;
                        }
                    }
                    setCount++;
                    nodeSets.add(nodeSet.toArray(new Node[1]));
                } while (count < nodes.size());
                IO.println("nr sets: " + setCount + " " + nodeSets.size());

                // Create and start the concurrent threads.
                for (int i = 0; i < nrThreads; i++) {
                    CalculationThread calculationThread = new CalculationThread(this, calculator.clone(), nodeSetsToDo, nodeSetsFinished, localStopFlag);
                    theThreads.add(calculationThread);
                    // Returning here skips both the thread start and firstTimeCalled = false, so
                    // the next call runs the first-time setup again.
                    if (localStopFlag.getValue()) {
                        return;
                    }
                }
                theThreads.stream().forEach((t) -> {
                    t.start();
                });
                firstTimeCalled = false;

                //Start the threads.
                nrNodeSetsTodo = nodeSets.size();
                nodeSetsToDo.addAll(nodeSets);

                waitForProcessedNodes();
            } else {
                //not firsttimecalled
                if (useFirstNodeAsStartEstimation) {
                    // Only the first call builds nodeSets, and later calls queue those same sets
                    // again. Results therefore land in the Node instances of the first call, and
                    // the argument here is only used to reset unknowns from startEstimation.
                    for (Node n : nodes) {
                        calculator.copyUnknowns(startEstimation, n);
                    }
                }
                nrNodeSetsTodo = nodeSets.size();
                nodeSetsToDo.addAll(nodeSets);
                waitForProcessedNodes();
            }
        }
    }

    long waitForProcessedNodes() {
        long t0 = System.nanoTime();
        try {
            //Take out the nr of node sets done!
            for (int i = nrNodeSetsTodo; i > 0; i--) {
                // This blocks until a worker hands back a set. It counts sets, not nodes.
                nodeSetsFinished.take();
                //As soon as an exception is made, a pleaseStop is triggered.
                //We do not 'care' to wait for all nodesets to return. 
                //That will take too much time and is useless since the run cannot be continued.
                if (localStopFlag.getValue()) {
                    // Both queues are emptied so that sets left over from a stopped run are
                    // neither calculated nor counted in the next run.
                    nodeSetsToDo.clear();
                    nodeSetsFinished.clear();
                    break;
                }
            }
        } catch (InterruptedException e) {
        }
        return System.nanoTime() - t0;
    }

    synchronized void stop() {
        // Before the first multithreaded call no queue exists, so stop does nothing.
        if(localStopFlag == null) return;
        if (nodeSetsToDo == null) {
            return;
        }
        externalStopFlag.pleaseStop("Final stop calculationThreadManager");
        for (Thread t : theThreads) {
            try {
                // One empty node set is queued per thread, so every worker waiting on the queue
                // receives one item.
                nodeSetsToDo.put(new Node[0]);
            } catch (InterruptedException e) {

            }
        }
    }

}
