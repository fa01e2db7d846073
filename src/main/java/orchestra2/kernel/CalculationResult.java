/*
 * Pairs a success flag with a new node of the given node's type.
 */
package orchestra2.kernel;

class CalculationResult {
	
	Boolean success;
	Node node;
	
	CalculationResult(Node node) {
		this.node = new Node(node.nodeType);
	}
	
}
